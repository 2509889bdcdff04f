package com.melnofen.webcas.ecomm;

import blackboard.data.user.User;
import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.ecomm.transaction.CardDeclinedException;
import blackboard.ecomm.transaction.CreditCardInfo;
import blackboard.persist.PkId;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.StringUtil;

import com.melnofen.ecomm.BasicData;
import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.server.ProductManagerServer;
import com.melnofen.webcas.server.ProductManagerServerImpl;
import com.melnofen.webcas.util.BbMarketConstants;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;
import com.melnofen.webcas.util.RepositoryManager;
import com.melnofen.webcas.util.SendMailManager;
import com.melnofen.webcas.util.XPUtil;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

/**
 * This is the class that acts like a wrapper around Product Manager server The
 * purpose of this class is to be able to switch between remote and local access
 * to store
 * <dl>
 * The main responsibilities includes:
 * <dd>Accesses to entire store data by any Blackboard component
 * <dd>Share one Product Manager server between all instances
 * </dl>
 * 
 * @see com.melnofen.webcas.server.ProductManagerServerImpl
 */
public class ProductManager implements BbMarketConstants {
    private BbResourceBundle _bundle = null;

    /**
     * Shared by every ProductManager instance. It is set by the first constructor that succeeds,
     * and later constructors reuse it. If setup fails it stays null, and the next constructor
     * tries again.
     */
    private static ProductManagerServer prodmgr = null;

    /**
     * Constructor for the ProductManager object. The connection to Product
     * Manager is via rmi only if rmi.status is set to on in the properties
     * file, otherwise a local server is used.
     */
    public ProductManager() {
        _bundle = BbServiceManager.getBundleManager().getBundle("bbmarket");
        // Only the first successful construction connects. Every later instance reuses the same
        // server or stub, so a change to rmi.status or rmi.server has no effect while prodmgr is
        // set.
        if (prodmgr == null) {
            String status = null;
            try {
                // rmi is used only when rmi.status is on in properties file
                if (((status = PropertiesManager.getInstance().getProperty(
                        "rmi.status")) != null)
                        && status.equalsIgnoreCase("on")) {
                    prodmgr = (ProductManagerServer) Naming.lookup("rmi://"
                            + PropertiesManager.getInstance().getProperty(
                                    "rmi.server") + "/ProductManager");

                } else {
                    prodmgr = new ProductManagerServerImpl();
                }
            } catch (Exception e) {
                // Any setup failure is only logged. With prodmgr still null, each wrapper below
                // hits a NullPointerException, logs it and returns null, false or nothing.
                // updateInvoice has no catch, so there the exception reaches the caller.
                BbServiceManager.getLogService().logError(
                        "Error : can not start the product manager : ", e);
            }
        }
    }

    /**
     * Gets the instance attribute of the ProductManager class
     * 
     * @return The instance value
     */
    public static ProductManager getInstance() {
        // A new object is returned on every call. Each one loads its own bundle, but all of them
        // share the static prodmgr.
        return new ProductManager();
    }

    /**
     * Gets the product with the specified ID
     * 
     * @param id
     *            of the product
     * @return BbProduct with the ID
     */
    public BbProduct getProductById(Integer id) {
        // Every wrapper of this shape catches any Exception, including RemoteException and a
        // NullPointerException from an unset prodmgr. It logs the error and returns null or false,
        // so callers cannot tell "not found" from "failed".
        try {
            return prodmgr.getProductById(id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getProductById(): ", e);
            return null;
        }
    }

    /**
     * Gets the product with the specified productId
     * 
     * @param prodId
     *            of the product
     * @return BbProduct with the ID
     */
    public BbProduct getProductByProductId(String prodId) {
        try {
            return prodmgr.getProductByProductId(prodId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getProductById(): ", e);
            return null;
        }
    }

    /**
     * Gets the ordered list of products with the specified filter
     * 
     * @param catId
     *            of the category
     * @param vendorId
     *            of the vendor
     * @return OrderedHashtable of a list of products
     */
    public OrderedHashtable loadProductTableByFilter(Integer catId,
            Integer vendorId) {
        try {
            return prodmgr.loadProductTableByFilter(catId, vendorId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.loadProductTableByFilter(): ", e);
            return null;
        }
    }

    /**
     * @param prod
     *            product with name and domain ID
     * @return boolean flag
     */
    public boolean isExistingProduct(BbProduct prod) {
        try {
            return prodmgr.isExistingProduct(prod);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.isExistingProduct(): ", e);
            return false;
        }
    }

    /**
     * @param cat
     *            Category object
     * @return boolean flag
     */
    public boolean isExistingCategory(Category cat) {
        try {
            return prodmgr.isExistingCategory(cat);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.isExistingCategory(): ", e);
            return false;
        }
    }

    /**
     * Gets the list of products in the access database.
     * 
     * @return OrderedHashtable
     */
    public OrderedHashtable getAvailableProductList() {
        // Delegates with category id -1. How -1 is read is decided by the server's
        // getAvailableProductList.
        return getAvailableProductList(new Integer(-1));
    }

    /**
     * Gets the list of available products in the access database.
     * 
     * @param searchString
     *            search term
     * @return OrderedHashtable
     */
    public OrderedHashtable getAvailableProductListByName(String searchString) {
        // Delegates with category id -1, handled in the same way as in getAvailableProductList().
        return getAvailableProductListByName(searchString, new Integer(-1));
    }

    /**
     * Gets the list of available products in the access database.
     * 
     * @param searchString
     *            search term
     * @param cat_id
     *            category ID
     * @return OrderedHashtable
     */
    public OrderedHashtable getAvailableProductListByName(String searchString,
            Integer cat_id) {
        try {
            return prodmgr.getAvailableProductListByName(searchString, cat_id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getAvailableProductListByName(): ",
                    e);
            return null;
        }
    }

    /**
     * Gets the list of products in the access database, according to the
     * specified category and availability.
     * 
     * @param cat_id
     *            category ID
     * @return OrderedHashtable
     */
    public OrderedHashtable getAvailableProductList(Integer cat_id) {
        try {
            return prodmgr.getAvailableProductList(cat_id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getAvailableProductList(): ", e);
            return null;
        }
    }

    /**
     * Gets the list of products in the access database.
     * 
     * @return OrderedHashtable
     */
    public OrderedHashtable getProductList() {
        // Delegates with category id -1 to getProductList(Integer).
        return getProductList(new Integer(-1));
    }

    /**
     * Gets the list of products in the access database, according to the
     * specified vendor
     * 
     * @param vendorId
     *            vendor ID
     * @return OrderedHashtable
     */
    public OrderedHashtable getProductListForVendor(Integer vendorId) {
        try {
            return prodmgr.getProductListForVendor(vendorId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getProductListForVendor(): ", e);
            return null;
        }
    }

    /**
     * Gets a list of products without a category, according to the specified
     * vendor
     * 
     * @param vendorId
     *            vendor ID
     * @return OrderedHashtable
     */
    public OrderedHashtable loadProductWithNoCategory(Integer vendorId) {
        try {
            return prodmgr.loadProductWithNoCategory(vendorId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.loadProductWithNoCategory(): ", e);
            return null;
        }
    }

    /**
     * Gets the list of products in the access database, according to the
     * specified category.
     * 
     * @param cat_id
     *            category ID
     * @return OrderedHashtable
     */
    public OrderedHashtable getProductList(Integer cat_id) {
        try {
            return prodmgr.getProductList(cat_id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getProductList(): ", e);
            return null;
        }
    }
    
    /**
     * Gets the list of products according to a term and a vendor id
     * 
     * @param searchText
     *            search term
     * @param vendorId
     *            vendor ID
     * @return OrderedHashtable
     */
    public OrderedHashtable loadProductTableSearchById(String searchText, Integer vendorId) {
        try {
            return prodmgr.loadProductTableSearchById(searchText, vendorId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.loadProductTableBySearch(): ", e);
            return null;
        }
    }
    
    /**
     * Gets the list of products according to a term and a vendor id
     * 
     * @param searchText
     *            search term
     * @param vendorId
     *            vendor ID
     * @return OrderedHashtable
     */
    public OrderedHashtable loadProductTableSearchByName(String searchText, Integer vendorId) {
        try {
            return prodmgr.loadProductTableSearchByName(searchText, vendorId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.loadProductTableBySearch(): ", e);
            return null;
        }
    }

    /**
     * Gets the list of products according to the category, sorted by product
     * name.
     * 
     * @param cat_id
     *            category ID
     * @return OrderedHashtable
     */
    public OrderedHashtable getProductListByName(Integer cat_id) {
        try {
            return prodmgr.getProductListByName(cat_id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getProductListByName(): ", e);
            return null;
        }
    }

    /**
     * Gets the list of products according to the category, sorted by price.
     * 
     * @param cat_id
     *            category ID
     * @return OrderedHashtable
     */
    public OrderedHashtable getProductListByPrice(Integer cat_id) {
        try {
            return prodmgr.getProductListByPrice(cat_id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getProductListByPrice(): ", e);
            return null;
        }
    }

    /**
     * Gets the list of products according to the domain.
     * 
     * @param domain_id
     *            domain ID
     * @return OrderedHashtable
     */
    public OrderedHashtable getProductListByDomain(Integer domain_id) {
        try {
            return prodmgr.getProductListByDomain(domain_id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getProductList(): ", e);
            return null;
        }
    }

    /**
     * Gets a list of product types according to the specified domain ID.
     * 
     * @param domain_id
     *            domain ID
     * @return OrderedHashtable
     */
    public OrderedHashtable getProductTypeListByDomain(Integer domain_id) {
        try {
            return prodmgr.getProductTypeListByDomain(domain_id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getProductTypeList(): ", e);
            return null;
        }
    }

    /**
     * Gets a product type according to the specified ID.
     * 
     * @param id
     *            ID
     * @return BbProductType
     */
    public BbProductType getProductTypeById(Integer id) {
        try {
            return prodmgr.getProductTypeById(id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getProductTypeByID(): ", e);
            return null;
        }
    }

    /**
     * Gets a product type according to the specified product type ID.
     * 
     * @param prod_type_id
     *            product type ID
     * @return BbProductType
     */
    public BbProductType getProductTypeByProductTypeId(String prod_type_id) {
        try {
            return prodmgr.getProductTypeByProductTypeId(prod_type_id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getProductTypeByProductTypeID(): ",
                    e);
            return null;
        }
    }

    /**
     * Gets a product type according to the specified product type name.
     * 
     * @param productTypeName
     *            product type name
     * @return BbProductType
     */
    public BbProductType getProductTypeByName(String productTypeName) {
        try {
            return prodmgr.getProductTypeByName(productTypeName);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getProductTypeByName(): ", e);
            return null;
        }
    }

    /**
     * Gets a list of products according to a vendor.
     * 
     * @param vendor_id
     *            vendor ID
     * @return OrderedHashtable
     */
    public OrderedHashtable getProductListByVendor(Integer vendor_id) {
        try {
            return prodmgr.getProductListByVendor(vendor_id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getProductListByVendor(): ", e);
            return null;
        }
    }

    /**
     * Gets a list of products that can be fulfilled by a fulfillment center.
     * 
     * @param ff_id
     *            fulfillment center ID
     * @return OrderedHashtable
     */
    public OrderedHashtable getProductListByFfCenter(Integer ff_id) {
        try {
            return prodmgr.getProductListByFfCenter(ff_id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getProductListByFfCenter(): ", e);
            return null;
        }
    }

    // Browse Related Modules
    /**
     * returns the special items of a domain
     * 
     * @param domain
     *            application domain
     * @return null on error
     */
    public OrderedHashtable getSpecialItems(Integer domain) {
        try {
            return prodmgr.getSpecialItems(domain);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getSpecialItems(): ", e);
            return null;
        }
    }

    /**
     * returns a list of items that are advertised and not in special
     * 
     * @param cat
     *            category to look into
     * @return null on error
     */
    public OrderedHashtable getNonSpecialItems(Category cat) {
        try {
            return prodmgr.getNonSpecialItems(cat);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getNonSpecialItems(Category cat): ",
                    e);
            return null;
        }
    }

    /**
     * returns a list of items that are advertised and in special promotion only
     * 
     * @param cat
     *            category to look into
     * @return OrderedHashtable
     */
    public OrderedHashtable getSpecialItems(Category cat) {
        try {
            // Same as getSpecialItems(cat, false): only this category's own specials, taken
            // directly from the server.
            return _getSpecialItems(cat, false);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getSpecialItems(Category cat): ",
                    e);
            return null;
        }
    }
    
    /**
     * returns a list of items that are advertised and in special promotion only
     * 
     * @param cat
     *            category to look into
     * @param includeChildren
     *            whether to look into the child categories
     * @return OrderedHashtable
     */
    public OrderedHashtable getSpecialItems(Category cat, boolean includeChildren) {
        try {
            return _getSpecialItems(cat, includeChildren);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getSpecialItems(Category cat): ",
                    e);
            return null;
        }
    }
    
    /**
     * Private function that gets the specials according to the category and its
     * child categories
     * 
     * @param cat
     *            root category
     * @param includeChildren
     *            whether to look into the child categories
     * @return OrderedHashtable
     */
    private OrderedHashtable _getSpecialItems(Category cat, boolean includeChildren) throws Exception {
        // Recursive collector. With includeChildren set, only categories that have no children
        // contribute their own specials. A category with children contributes only through its
        // descendants, gathered depth-first in child order.
        OrderedHashtable result = new OrderedHashtable();
        OrderedHashtable tmp = null;
        
        if(includeChildren) {
	        // base case
	        OrderedHashtable child_cats = getChildCategories(cat.getId());
	        // A null child table counts the same as an empty one. The lookup returns null on
	        // error, so a failed lookup also ends the descent here and asks for this category's
	        // own specials.
	        if ((child_cats == null) || (child_cats.size() == 0)) {
	            tmp = _getSpecialItems(cat, false);
	            if (tmp != null) {
	                result.append(tmp);
	            }
	        } else {
	            Category tmpcat = null;
	            for (int i = 0; i < child_cats.size(); i++) {
	                // get the tmpcat
	                tmpcat = (Category) child_cats.getValueAt(i);
	                // Null entries in the child table are skipped rather than recursed into.
	                if (tmpcat != null) {
	                    tmp = _getSpecialItems(tmpcat, true);
	                    if (tmp != null) {
	                        result.append(tmp);
	                    }
	                }
	            }
	        }
        } else {
        	// The non-recursive case hands the category straight to the server. Its result may be
        	// null, and the recursive callers above append only non-null results.
        	result = prodmgr.getSpecialItems(cat);
        }
        return result;
    }

    /**
     * Adds a new product to the system and gives a new id.
     * 
     * @param prod
     *            A new product
     * @return the added product, null on error
     */
    public BbProduct addNewProduct(BbProduct prod) {
        try {
            return prodmgr.addNewProduct(prod);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.addNewProduct(): ", e);
            return null;
        }
    }

    /**
     * Adds a new product type to the system and gives a new id.
     * 
     * @param prod_type
     *            A new product type
     * @return BbProductType object
     */
    public BbProductType addNewProductType(BbProductType prod_type) {
        try {
            return prodmgr.addNewProductType(prod_type);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.addNewProductType(): ", e);
            return null;
        }
    }

    /**
     * Adds a new product key to the system and gives a new id.
     * 
     * @param prod_key
     *            product key
     * @return BbProductKey object
     */
    public BbProductKey addNewProductKey(BbProductKey prod_key) {
        try {
            return prodmgr.addNewProductKey(prod_key);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.addNewProductKey(): ", e);
            return null;
        }
    }

    /**
     * update a product key
     * 
     * @param prod_key
     *            BbProductKey object
     */
    public void updateProductKey(BbProductKey prod_key) {
        try {
            prodmgr.updateProductKey(prod_key);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.updateProductKey(): ", e);
        }
    }

    /**
     * Removes a product.
     * 
     * @param prod_id
     *            a product id
     */
    public void removeProduct(Integer prod_id) {
        try {
            // removeReviveProduct is shared by remove and revive. Boolean.TRUE removes, and
            // Boolean.FALSE (see reviveProduct) revives the same product id.
            prodmgr.removeReviveProduct(prod_id, Boolean.TRUE);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.removeProduct(): ", e);
        }
    }

    /**
     * Removes a product by id
     * 
     * @param prodId
     *            product id
     */
    public void removeProductById(Integer prodId) {
        try {
            prodmgr.removeProductById(prodId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.removeProductById(): ", e);
        }
    }
    
    /**
     * Removes a list of products
     * 
     * @param prod_list
     *            list of products
     */
    public void removeListProducts(OrderedHashtable prod_list){
        try {
            // The same remove/revive call, given a whole table of products with TRUE so that all
            // of them are removed.
            prodmgr.removeReviveProduct(prod_list, Boolean.TRUE);
            
        }catch (Exception e){
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.removeListProducts(): ", e);
        }
    }

    /**
     * revive a deactivated product
     * 
     * @param prod_id
     *            a product id
     */
    public void reviveProduct(Integer prod_id) {
        try {
            prodmgr.removeReviveProduct(prod_id, Boolean.FALSE);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.reviveProduct(): ", e);
        }
    }

    /**
     * Removes a category.
     * 
     * @param cat_id
     *            a category id
     */
    public void removeCategory(Integer cat_id) {
        try {
            prodmgr.removeCategory(cat_id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.removeProduct(): ", e);
        }

    }

    /**
     * Adds a new category to the system and gives a new id.
     * 
     * @param cat
     *            new category with appropriate index and name set
     * @return the added category, null on error
     */
    public Category addNewCategory(Category cat) {
        try {
            return prodmgr.addNewCategory(cat);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.isExistingCategory(): ", e);
            return null;
        }
    }

    /**
     * Updates a product with same id.
     * 
     * @param prod
     *            a new product information
     */
    public void updateProduct(BbProduct prod) {
        try {
            prodmgr.updateProduct(prod);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.updateProduct: ", e);
        }
    }

    /**
     * Updates a vendor
     * 
     * @param vendor
     *            a new vendor information
     */
    public void updateVendor(Vendor vendor) {
        try {
            prodmgr.updateVendor(vendor);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.updateVendor: ", e);
        }
    }

    // Categorizations
    /**
     * Updates a category with same id.
     * 
     * @param cat
     *            a new category information
     */
    public void updateCategory(Category cat) {
        try {
            prodmgr.updateCategory(cat);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.updateCategory(): ", e);
        }
    }

    /**
     * Gets the root category that is the parent category containing all other
     * categories.
     * 
     * @return A root category
     */
    public Category getRootCategory() {
        try {
            return prodmgr.getRootCategory();
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getParentCategory(): ", e);
            return null;
        }
    }

    /**
     * 
     * @param name
     *            category name
     * @return null or category object
     */
    public Category getCategoryByNameForErrorCheck(String name) {
        try {
            return prodmgr.getCategoryByNameForErrorCheck(name);
        } catch (Exception e) {
            BbServiceManager
                    .getLogService()
                    .logError(
                            "Error in ProductManager.getCategoryByNameForErrorCheck(): ",
                            e);
            return null;
        }
    }

    /**
     * returns a category object with id = objId
     * 
     * @param objId
     *            object id
     * @return null or category object
     */
    public Category getCategoryObjectById(Integer objId) {
        try {
            return prodmgr.getCategoryById(objId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getCategoryObjectById(): ", e);
            return null;
        }
    }

    /**
     * This function gets the child categories under this root one, and that
     * are only active.
     * 
     * @param rootId
     *            a category id
     * @return return the list of child categories
     */
    public OrderedHashtable getAvailableChildCategories(Integer rootId) {
        try {
            return prodmgr.getAvailableChildCategories(rootId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getAvailableChildCategories: ", e);
            return null;
        }
    }

    /**
     * This function gets the child categories under this root one.
     * 
     * @param rootId
     *            a category id
     * @return return the list of child categories
     */
    public OrderedHashtable getChildCategories(Integer rootId) {
        try {
            return prodmgr.getChildCategories(rootId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getChildCategories: ", e);
            return null;
        }
    }

    /**
     * This function retrieves all the category in form of Hashtable
     * 
     * @return return a Hashtable with all category id, name pair
     */
    public OrderedHashtable getCategoryTable() {
        try {
            return prodmgr.getCategoryTable();
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getCategoryTable: ", e);
            return null;
        }
    }

    /**
     * This function retrieves all the category in form of Hashtable
     * with the hierarchy preserved
     * 
     * @return return a Hashtable with all category id, name pair
     */
    public OrderedHashtable getCategoryHierarchyTable() {
        try {
            return prodmgr.getCategoryHierarchyTable();
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getCategoryHierarchyTable: ", e);
            return null;
        }
    }
    
    /**
     * This function gets the items under an id.
     * 
     * @param cid
     *            category id
     * @return return a list of products
     */
    public OrderedHashtable getCategoryItems(Integer cid) {
        try {
            return prodmgr.getCategoryItems(cid);
        } catch (Exception e) {
            // Logs through LogWriter with the exception text appended to the message. Most other
            // wrappers pass the exception object to the log service instead.
            LogWriter.logError("Error in ProductManager.getCategoryById:" + e);
            return null;
        }
    }

    /**
     * This function gets a category by the id.
     * 
     * @param cid
     *            category id
     * @return return a category assiciated with this id.
     */
    public Category getCategoryById(Integer cid) {
        try {
            return prodmgr.getCategoryById(cid);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getCategoryById: ", e);
            return null;
        }
    }

    /**
     * This function get all categories ordered by hierarchy.
     * 
     * @return an ordered category list
     */
    public OrderedHashtable getOrderedCategoryList() {
        try {
            return prodmgr.getOrderedCategoryList();
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrderedCategoryList: ", e);
            return null;
        }
    }

    // Accounting Related Methods
    /**
     * This function add a new invoice to the invoice table in the database.
     * 
     * @param inv
     *            a new invoice
     * @return the stored invoice, null on error
     */
    public Invoice addNewInvoice(Invoice inv) {
        Invoice new_inv = null;

        try {
            BbServiceManager.getLogService().logDebug(
                    " Before send through RMI billing "
                            + inv.getBillingInfo());
            // Billing info is logged before the call and after it. If the server returns null, the
            // second log line throws, and that is caught and reported as a null result.
            new_inv = prodmgr.addNewInvoice(inv);
            BbServiceManager.getLogService().logDebug(
                    " After RMI " + new_inv.getBillingInfo());

        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.addNewInvoice(): ", e);
            return null;
        }
        return (new_inv);
    }

    /**
     * find an invoice by id
     * 
     * @param id
     *            invoice id
     * @return invoice object or null if not found
     */
    public Invoice getInvoiceById(Integer id) {
        try {
            return prodmgr.getInvoiceById(id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getInvoiceById(): ", e);
            return null;
        }
    }

    /**
     * returns an invoice by the reference order record id
     * 
     * @param id
     *            order record id
     * @return invoice object or null if not found
     */
    public Invoice getInvoiceByOrderRecordId(Integer id) {
        try {
            return prodmgr.getInvoiceByOrderRecordId(id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getInvoiceByOrderId(): ", e);
            return null;
        }
    }

    /**
     * update an invoice by id
     * 
     * @param inv
     *            an invoice
     */
    public void updateInvoice(Invoice inv) throws RemoteException {
        // Unlike the other wrappers, a RemoteException, or the NullPointerException from an unset
        // prodmgr, reaches the caller instead of being logged.
        prodmgr.updateInvoice(inv);
    }

    /**
     * Updates only the status of the invoice with the given id. Failures are logged and then
     * thrown to the caller.
     */
    public void updateInvoiceStatus(Integer invoiceId, Invoice.Status status) throws Exception {
        try {
            prodmgr.updateInvoiceStatus(invoiceId, status);
        }catch (Exception e){
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.updateInvoiceStatus: ", e);
            throw e;
        }
    }
    /**
     * Sends an invoice with specified id to an email address
     * 
     * @param inv_id
     *            invoice id
     * @param to
     *            email address
     * @param from
     *            email address from
     */
    public void SendInvoice(Integer inv_id, String to, String from)
            throws Exception {
        // Builds a three-line notice. For invoice 42 the last line reads "The Invoice ID is 42".
        // Mail errors from SendMailManager propagate to the caller.
        String message = "An order is waiting to be processed\n";

        message += "Please logon to the store admin site to process the order.\n";

        message += "The Invoice ID is " + inv_id;

        SendMailManager.sendMailTo(to, from, message);

    }

    /**
     * Lists order record by vendor
     * 
     * @param vid
     *            vendor id
     * @return ordered hashtable with orders
     */

    public OrderedHashtable getOrderRecordListByVendor(Integer vid, Date start,
            Date end) throws Exception {
        // Declared to throw, but every failure is caught and logged, and null is returned.
        OrderedHashtable ret = null;

        try {
            ret = prodmgr.getOrderRecordListByVendor(vid, start, end);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrderListByVendor: ", e);

        }
        return (ret);
    }

    /**
     * Lists order record by fulfillment center
     * 
     * @param fid
     *            FF center_id
     * @return ordered hashtable with orders
     */

    public OrderedHashtable getOrderRecordListByFfcenter(Integer fid,
            Date start, Date end) throws Exception {
        // Declared to throw, but every failure is caught and logged, and null is returned.
        OrderedHashtable ret = null;

        try {
            ret = prodmgr.getOrderRecordListByFfcenter(fid, start, end);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrderListByFfcenter: ", e);

        }
        return (ret);
    }

    /**
     * Lists products with search phrase
     * 
     * @param type
     *            search type
     * @param keyword
     *            keyword to search
     * @param domain
     *            domain id
     * @return ordered hashtable with listed products null on error
     */
    public OrderedHashtable searchProductTable(String type, String keyword,
            Integer domain) {
        try {
            return prodmgr.searchProductTable(type, keyword, domain);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getupdateInvoice: ", e);
            return null;
        }
    }

    /**
     * returns a list of vendors for a domain
     * 
     * @param domain
     *            domain id
     * @return list of vendors
     */
    public OrderedHashtable getCurrentVendorList(Integer domain) {
        try {
            return prodmgr.getCurrentVendorList(domain);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getCurrentVendorList(): ", e);
            return null;
        }

    }

    /**
     * returns a list of removed vendors for a domain
     * 
     * @param domain
     *            domain id
     * @return list of inactive vendors
     */
    public OrderedHashtable getDeletedVendorList(Integer domain) {
        try {
            return prodmgr.getDeletedVendorList(domain);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getDeletedVendorList(): ", e);
            return null;
        }

    }

    /**
     * returns a list of all vendors
     * 
     * @return list of vendors ordered hashtable
     */
    public OrderedHashtable getAllVendorList() {
        try {
            return prodmgr.getAllVendorList();
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getAllVendorList(): ", e);
            return null;
        }

    }

    /**
     * adds a new vendor to the database.
     * 
     * @param v
     *            new vendor
     * @return Vendor object with new vendor id assigned null on error
     */
    public Vendor addVendor(Vendor v) {
        try {
            return prodmgr.addVendor(v);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.addVendor(): ", e);
            return null;
        }
    }

    /**
     * removes a vendor.
     * 
     * @param vid
     *            vendor id
     */
    public void removeVendorById(Integer vid) {
        try {
            prodmgr.removeVendorById(vid);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.removeVendorById(): ", e);
        }
    }

    /**
     * Gets Vendor by id.
     * 
     * @param vid
     *            vendor id
     */
    public Vendor getVendorById(Integer vid) {
        try {
            return prodmgr.getVendorById(vid);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getVendorById(): ", e);
            return null;
        }
    }

    /**
     * Gets the vendors of a user id.
     * 
     * @param vid
     *            user id
     */
    public Vector getVendorByUserId(Integer vid) {
        try {
            return prodmgr.getVendorByUserId(vid);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getVendorByUserId(): ", e);
            return null;
        }
    }
    
    /**
     * Gets Vendor by Name.
     * 
     * @param vendorName
     *            vendor name
     */
    public Vendor getVendorByVendorName(String vendorName) {
        try {
            return prodmgr.getVendorByVendorName(vendorName);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getVendorByVendorName(): ", e);
            return null;
        }
    }

    /**
     * Lists fulfillment centers by domain
     * 
     * @param domain
     *            domain id
     * @return ordered hashtable of fulfillment centers, null on error
     */
    public OrderedHashtable getFulfillmentCenterList(Integer domain) {
        try {
            return prodmgr.getFulfillmentCenterList(domain);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getFulfillmentCenterList(): ", e);
            return null;
        }

    }
    
    /**
     * Lists fulfillment centers by vendor
     * 
     * @param vendor_id
     *            vendor id
     * @return ordered hashtable of fulfillment centers, null on error
     */
    public OrderedHashtable getVendorFulfillmentCenterList(Integer vendor_id) {
        try {
            return prodmgr.getVendorFulfillmentCenterList(vendor_id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getVendorFulfillmentCenterList(): ", e);
            return null;
        }
    }


    /**
     * Add a new fulfillment center
     * 
     * @param v
     *            new FulfillmentCenter object
     * @return new FulfillmentCenter object with center id set
     */
    public FulfillmentCenter addFulfillmentCenter(FulfillmentCenter v) {
        try {
            return prodmgr.addFulfillmentCenter(v);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.addFulfillmentCenter(): ", e);
            return null;
        }
    }

    /**
     * Remove a FulfilllmentCenter.
     * 
     * @param vid
     *            fulfillment center id
     */
    public void removeFulfillmentCenterById(Integer vid) {
        try {
            prodmgr.removeFulfillmentCenterById(vid);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.removeFulfillmentCenterById(): ",
                    e);
        }
    }

    /**
     * Get a FulfillmentCenter by id center_id
     * 
     * @param vid
     *            center_id
     */
    public FulfillmentCenter getFulfillmentCenterById(Integer vid) {
        try {
            return prodmgr.getFulfillmentCenterById(vid);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getFulfillmentCenterById(): ", e);
            return null;
        }
    }

    /**
     * Import a product catalog from external XML file.
     * 
     * @param srcname
     *            filename not URL
     * @param domain_id
     *            domain this data will be imported to
     */
    public BasicData ImportProductCatalog(String srcname, String creator,
            Integer domain_id) throws Exception {
        // Same as the four-argument import with no vendor, so no vendor or creator is set on the
        // products.
        return ImportProductCatalog(srcname, creator, domain_id, null);

    }

    /**
     * Import a product catalog from external XML file.
     * 
     * @param srcname
     *            filename not URL
     * @param domain_id
     *            domain this data will be imported to
     */
    public BasicData ImportProductCatalog(String srcname, String creator,
            Integer domain_id, Integer vendor_id) throws Exception {
        // read file
        ProductCatalogData pcd = XPUtil.ImportProductCatalog(srcname);
        BasicData result = new BasicData();

        // Error code 0 means every entry imported. Any entry that fails to parse or convert sets
        // it to 1, but the loop goes on with the remaining entries.
        result.setError(0);

        if (pcd == null) {
            // A file that yields no catalog data, or catalog data without a product list, aborts
            // the whole import with a localized Exception. An empty or null product vector is not
            // an error: it imports nothing and returns code 0.
            throw new Exception(_bundle
                    .getString("prodmgr.catalogdata.nodatafound"));
        }

        String msg = null;
        ProdList plist = pcd.getProdList();

        if (plist == null) {
            throw new Exception(_bundle.getString("prodmgr.prodlist.notfound"));
        }

        Vector prodlist = plist.getList();

        BbProductData tmppdata = null;
        BbProduct tmpprod = null;
        Vendor tmpv = null;

        for (int i = 0; (prodlist != null) && (i < prodlist.size()); i++) {
            tmppdata = (BbProductData) prodlist.elementAt(i);
            if (tmppdata != null) {
                tmpprod = tmppdata.toBbProduct();
            } else {
                tmpprod = null;
                msg += "Product List number " + i + "parse error<br>";
                result.setError(1);
            }

            if (tmpprod != null) {
                // The target domain always replaces whatever domain the file gave the product.
                tmpprod.setDomain(domain_id);

                // Vendor and creator are set only when vendor_id is given. The creator is looked
                // up by user name for each product, and the user's first primary-key part is
                // stored as an Integer.
                if (vendor_id != null) {
                    tmpv = this.getVendorById(vendor_id);
                    tmpprod.setVendor(tmpv);
                    UserDbLoader userLoader = ((UserDbLoader) BbServiceManager
                            .getPersistenceService().getDbPersistenceManager()
                            .getLoader("UserDbLoader"));
                    User user = userLoader.loadByUserName(creator);

                    tmpprod
                            .setCreator(new Integer(
                                    ((PkId) user.getId()).getPk1()));

                }

                BbServiceManager.getLogService().logDebug(
                        "Importing a new product " + tmpprod.getName());
                // addNewProduct returns the stored product, which replaces the local copy, or null
                // on error.
                tmpprod = addNewProduct(tmpprod);
                if (tmpprod != null) {
                    msg += "Product " + tmpprod.getName()
                            + " imported successfully<br>";
                } else {
                    msg += "Product data " + i + " import error<br>";
                    result.setError(1);
                }
            } else {
                msg += "Product data " + i + " conversion error<br>";
                result.setError(1);
            }
        }

        return result;

    }

    /**
     * Export a product catalog as XML.
     * 
     * @param domain_id
     *            domain the data is exported from
     */
    public String ExportProductCatalog(Integer domain_id) throws Exception {
        // Full export of the domain's products, with no vendor filter.
        return _exportProductCatalog(domain_id, false, null);
    }

    /**
     * Export a product catalog as XML template.
     * 
     * @param domain_id
     *            domain the data is exported from
     */

    public String ExportProductCatalogTemplate(Integer domain_id)
            throws Exception {
        // Exports the domain's reference data plus a single placeholder product, for use as an
        // import template.
        return _exportProductCatalog(domain_id, true, null);
    }

    /**
     * Full export limited to the given vendor's products. The other sections still come from
     * domain_id.
     */
    public String ExportProductCatalog(Integer domain_id, Integer vendor_id)
            throws Exception {
        return _exportProductCatalog(domain_id, false, vendor_id);

    }

    private String _exportProductCatalog(Integer domain_id, boolean isTemplate,
            Integer vendor_id) throws Exception {
        ProductCatalogData pcd = new ProductCatalogData();

        // collect fulfillment centers, vendors, product types, categories
        // and products into the catalog data

        OrderedHashtable fflist = getFulfillmentCenterList(domain_id);
        FulfillmentCenter tmpffc = null;
        FulfillmentCenterData tmpffcdata = null;

        for (int i = 0; (fflist != null) && (i < fflist.size()); i++) {
            tmpffc = (FulfillmentCenter) fflist.getValueAt(i);

            if (tmpffc != null) {
                tmpffcdata = new FulfillmentCenterData(tmpffc);
                if (tmpffcdata != null)
                    pcd.addFfcData(tmpffcdata);

            }
        }

        OrderedHashtable vendorlist = getCurrentVendorList(domain_id);
        Vendor tmpv = null;
        VendorData tmpvdata = null;

        for (int i = 0; (vendorlist != null) && (i < vendorlist.size()); i++) {
            tmpv = (Vendor) vendorlist.getValueAt(i);

            if (tmpv != null) {
                tmpvdata = new VendorData(tmpv);
                if (tmpvdata != null)
                    pcd.addVendorData(tmpvdata);

            }
        }

        OrderedHashtable prodTypelist = getProductTypeListByDomain(domain_id);
        BbProductType tmppt = null;
        BbProductTypeData tmpptdata = null;

        for (int i = 0; (prodTypelist != null) && (i < prodTypelist.size()); i++) {
            tmppt = (BbProductType) prodTypelist.getValueAt(i);

            if (tmppt != null) {
                tmpptdata = new BbProductTypeData(tmppt);
                if (tmpptdata != null)
                    pcd.addProdTypeData(tmpptdata);

            }
        }

        // Categories come from getCategoryTable, which takes no domain, so every category is
        // exported whatever domain_id is.
        OrderedHashtable catlist = getCategoryTable();
        Category tmpc = null;
        CategoryData tmpcdata = null;

        for (int i = 0; (catlist != null) && (i < catlist.size()); i++) {
            tmpc = (Category) catlist.getValueAt(i);

            if (tmpc != null) {
                tmpcdata = new CategoryData(tmpc);
                if (tmpcdata != null)
                    pcd.addCategoryData(tmpcdata);

            }
        }

        // A template holds one placeholder product named "Product Name". All four date fields are
        // set to the current time and the text fields are left empty. It carries the vendor only
        // when vendor_id is given.
        if (isTemplate) {
            BbProduct tmpp = new BbProduct();
            tmpp.setName("Product Name");
            tmpp.setSpecialInstruction("");
            Date now = new Date();

            tmpp.setAvailableStart(now);
            tmpp.setAvailableEnd(now);
            tmpp.setPromoEnd(now);
            tmpp.setPromoStart(now);
            tmpp.setSrcURL("");

            if (vendor_id != null) {
                tmpp.setVendor(this.getVendorById(vendor_id));
            }
            
            BbProductData tmppdata = new BbProductData(tmpp);
            pcd.addProdData(tmppdata);

        } else {
            OrderedHashtable prodlist = null;

            // With a vendor id, that vendor's products are exported in place of the domain's
            // products. domain_id still selects the fulfillment centers, vendors and product types
            // above.
            if (vendor_id == null) {
                prodlist = getProductListByDomain(domain_id);
            } else {
                prodlist = getProductListByVendor(vendor_id);

            }
            BbProduct tmpp = null;
            BbProductData tmppdata = null;

            for (int i = 0; (prodlist != null) && (i < prodlist.size()); i++) {
                tmpp = (BbProduct) prodlist.getValueAt(i);

                if (tmpp != null) {

                    tmppdata = new BbProductData(tmpp);
                    if (tmppdata != null)
                        pcd.addProdData(tmppdata);

                }
            }
        }
        // XPUtil turns the collected catalog data into the XML string returned to the caller.
        return XPUtil.ExportProductCatalog(pcd);

    }

    public String ExportVendorData(Vendor v) {
        return "";
    }

    /**
     * returns the clearcommerce 4.4 configuration bean, null if no bean exists
     * 
     * @return ClearCommerce44ConfigurationBean
     */
    public ClearCommerce44ConfigurationBean getClearCommerce44ConfigurationBean() {
        // The payment configuration is read from OLCOMetaStoreManager and never goes through
        // prodmgr, so it does not depend on the RMI setting.
        return OLCOMetaStoreManager.getInstance().getClearCommerce44Bean();
    }

    /**
     * sets the clearcommerce 4.4 configuration bean
     * 
     * @param ccb
     *            ClearCommerce44ConfigurationBean
     */
    public void setClearCommerce44ConfigurationBean(
            ClearCommerce44ConfigurationBean ccb) throws Exception {
        // Stored directly in the meta store. Any exception from it propagates to the caller.
        OLCOMetaStoreManager.getInstance().setClearCommerce44Bean(ccb);
    }

    /**
     * returns the delivery methods defined for a domain null of no methods
     * defined
     * 
     * @param domain_id
     *            domain id
     * @return ordered hash table of delivery methods
     */
    public OrderedHashtable getDeliveryMethods(Integer domain_id) {
        // Repository key built from the domain, so domain 3 gives "Delivery_Method_3".
        // setDeliveryMethods writes under the same prefix, and the two must stay identical. A null
        // domain gives "Delivery_Method_null".
        String folder = "Delivery_Method_" + domain_id;
        return (OrderedHashtable) RepositoryManager.getPropertyByName(folder);
    }

    /**
     * returns the list of accepted credit cards for a domain null of no cards
     * defined
     * 
     * @param domain_id
     *            domain id
     * @return ordered hash table of accepted cards
     */
    public OrderedHashtable getAcceptedCards(Integer domain_id) {
        // Key prefix "Accepted_cards_" plus the domain, so domain 3 gives "Accepted_cards_3". It
        // differs in case and wording from the delivery-method prefix, so keep it exactly as it
        // is.
        String folder = "Accepted_cards_" + domain_id;
        return (OrderedHashtable) RepositoryManager.getPropertyByName(folder);
    }

    /**
     * stores the delivery methods for a domain
     * 
     * @param dm
     *            ordered hash table of delivery methods
     * @param domain_id
     *            domain id
     */
    public void setDeliveryMethods(OrderedHashtable dm, Integer domain_id)
            throws Exception {
        // Must match the prefix read in getDeliveryMethods, or stored methods will not be found.
        String folder = "Delivery_Method_" + domain_id;
        RepositoryManager.setPropertyByName(folder, dm);
    }

    /**
     * makes a ccpreauth
     * 
     * @param orderInfo
     *            order record
     * @param ccInfo
     *            credit card info
     * @exception CardDeclinedException
     *                if the transaction is not accepted or
     * @exception Exception
     *                if other error occurs
     */
    public void makeCCPreauth(OrderInfo orderInfo, CreditCardInfo ccInfo)
            throws Exception {
        _makeCCPayment(orderInfo, ccInfo, "PreAuth");
    }

    /**
     * makes ccauth
     * 
     * @param orderInfo
     *            order record
     * @param ccInfo
     *            credit card info
     * @exception CardDeclinedException
     *                if the transaction is not accepted or
     * @exception Exception
     *                if other error occurs
     */

    public void makeCCSale(OrderInfo orderInfo, CreditCardInfo ccInfo)
            throws Exception {
        // A sale runs as an "Auth" transaction, the same as makeCCPayment(orderInfo, ccInfo).
        _makeCCPayment(orderInfo, ccInfo, "Auth");
    }

    /**
     * makes ccpostauth
     * 
     * @param orderInfo
     *            order record
     * @param ccInfo
     *            credit card info
     * @exception CardDeclinedException
     *                if the transaction is not accepted or
     * @exception Exception
     *                if other error occurs
     */

    public void makeCCPostauth(OrderInfo orderInfo, CreditCardInfo ccInfo)
            throws Exception {
        _makeCCPayment(orderInfo, ccInfo, "PostAuth");
    }

    /**
     * makes ccvoid
     * 
     * @param orderInfo
     *            order record
     * @param ccInfo
     *            credit card info
     * @exception CardDeclinedException
     *                if the transaction is not accepted or
     * @exception Exception
     *                if other error occurs
     */

    public void makeCCVoid(OrderInfo orderInfo, CreditCardInfo ccInfo)
            throws Exception {
        _makeCCPayment(orderInfo, ccInfo, "Void");
    }

    /**
     * makes credit card payment. if any error occur the exception contains a
     * localized string with error
     * 
     * @param orderInfo
     *            order record
     * @param ccInfo
     *            credit card info
     * @param type
     *            transaction type
     * @exception CardDeclinedException
     *                if the transaction is not accepted or
     * @exception Exception
     *                if other error occurs
     */

    public void makeCCPayment(OrderInfo orderInfo, CreditCardInfo ccInfo,
            String type) throws Exception {
        _makeCCPayment(orderInfo, ccInfo, type);
    }

    /**
     * makes a credit card sale for specified order.
     * 
     * @param orderInfo
     *            OrderInfo object
     * @param ccInfo
     *            CCInfo object
     * @exception Exception
     */
    public void makeCCPayment(OrderInfo orderInfo, CreditCardInfo ccInfo)
            throws Exception {
        _makeCCPayment(orderInfo, ccInfo, "Auth");
    }

    /**
     * makes a credit card transaction for specified order.
     * 
     * @param orderInfo
     *            OrderInfo object
     * @param ccInfo
     *            CCInfo object
     * @param type
     *            transaction type
     * @exception Exception
     */
    private void _makeCCPayment(OrderInfo orderInfo, CreditCardInfo ccInfo,
            String type) throws Exception {
        // One path for every card transaction. The type string is passed unchanged to
        // ClearCommerce44ProcessSale.doTransaction. The public wrappers use "PreAuth", "Auth",
        // "PostAuth" and "Void", and both makeCCSale and the two-argument makeCCPayment use
        // "Auth".
        boolean trans_status = false;
        String receiptTitle = null;
        String receiptText = null;

        // Preconditions. A null order or null card info, or no stored ClearCommerce bean, raises a
        // plain Exception with a localized message before any transaction is attempted.
        if ((orderInfo == null) || (ccInfo == null))
            throw new Exception(_bundle.getString("prodmgr.orderinfo.notfound"));

        ClearCommerce44ConfigurationBean ccb = this
                .getClearCommerce44ConfigurationBean();
        if (ccb == null)
            throw new Exception(_bundle
                    .getString("prodmgr.clearcommerce.notsetup"));

        ClearCommerce44ProcessSale ccp = new ClearCommerce44ProcessSale(
                ccInfo, orderInfo.getUsername(), ccb);

        // Exceptions thrown by the transaction itself are not caught here and reach the caller
        // unchanged.
        trans_status = ccp.doTransaction(type);

        if (trans_status) {
            BbServiceManager.getLogService().logDebug(
                    " CREDIT CARD Transaction " + type + " OK ");
            String oid = ccp.getOrderFormId();
            String authCode = ccp.getAuthCode();

            BbServiceManager.getLogService().logDebug(
                    "Order ref number " + oid);
            BbServiceManager.getLogService().logDebug(
                    "Receipt code     " + authCode);

            // On success the gateway's order form id is stored as the order's pre-auth id,
            // together with the auth code. Only the in-memory orderInfo changes, so the caller
            // must persist it.
            orderInfo.setPreAuthId(oid);
            orderInfo.setAuthCode(authCode);

        } else {
            // receipt transaction fails
            String errorMsg = "";
            // The gateway error text goes into the localized message only when it is non-empty.
            // Otherwise an empty string is substituted.
            if (StringUtil.notEmpty(ccp.getErrorMessage())) {
                errorMsg = ccp.getErrorMessage();
            }
            receiptText = _bundle
                    .getString("prodmgr.creditcard.declined", errorMsg);
            BbServiceManager.getLogService().logError(receiptText);
            // Every false transaction status becomes a CardDeclinedException, whatever the cause
            // reported by the gateway.
            throw new CardDeclinedException(receiptText);
        }
    }

    /**
     * returns a list of available product keys for user and specified
     * productId
     * 
     * @param user_id
     *            login name
     * @param prod_id
     *            product id
     * @return ordered hashtable of product keys null if no product keys found
     */
    public OrderedHashtable getAvailableProductKeyTable(String user_id,
            Integer prod_id) {
        try {
            // Boolean.FALSE asks for available keys only. getProductKeyTable below passes TRUE for
            // all keys of the same user and product.
            return prodmgr.getProductKeyTable(user_id, prod_id, Boolean.FALSE);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getAvailableProductKeyTable: ", e);
            return null;
        }
    }

    /**
     * returns a list of all product keys for user and specified productId
     * 
     * @param user_id
     *            login name
     * @param prod_id
     *            product id
     * @return ordered hashtable of product keys null if no product keys found
     */
    public OrderedHashtable getProductKeyTable(String user_id, Integer prod_id) {
        try {
            return prodmgr.getProductKeyTable(user_id, prod_id, Boolean.TRUE);
        } catch (Exception e) {
            BbServiceManager.getLogService()
                    .logError("Error in ProductManager.getProductKeyTable: ", e);
            return null;
        }
    }

    /**
     * updates a list of product keys
     * 
     * @param newpks
     *            list of product keys
     */
    public void setProductKeyTable(Vector newpks) {
        try {
            prodmgr.setProductKeyTable(newpks);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.setProductKeyTable: ", e);
        }
    }

    /**
     * get an available product key for provided product id and user pk
     * 
     * @param userPk
     *            user primary key
     * @param prod_id
     *            product id
     * @return user product key null if no available user product key found
     */
    public BbProductKey getAvailableProductKey(Integer userPk, Integer prod_id) {
        try {
            return prodmgr.getAvailableProductKey(userPk, prod_id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getProductKeyTable: ", e);
            return null;
        }
    }

    /**
     * Declared to throw, but failures are logged through LogWriter and null is returned.
     */
    public OrderedHashtable getOrderList(Date start, Date end) throws Exception {
        try {
            return prodmgr.getOrderList(start, end);
        } catch (Exception e) {
            LogWriter.logError("Error in ProductManager.getOrderList: " + e);
            return null;
        }
    }

    /**
     * Passes Boolean.TRUE as the extra flag to the server's getOrderList, with the same date
     * range, and keeps only the invoices of the given domain.
     */
    public OrderedHashtable getOpenOrderList(Date start, Date end,
            Integer domain) throws Exception {
        try {
            OrderedHashtable list = prodmgr.getOrderList(start, end, Boolean.TRUE);
            for (int i = (list == null) ? -1 : list.size() - 1; i >= 0; i--) {
                if (!domain.equals(((Invoice) list.getValueAt(i)).getDomain())) {
                    list.removeElementAt(i);
                }
            }
            return list;
        } catch (Exception e) {
            LogWriter.logError("Error in ProductManager.getOpenOrderList: "
                    + e);
            return null;
        }
    }

    /**
     * Declared to throw, but failures are logged and null is returned.
     */
    public OrderRecord getOrderRecordById(Integer orid) throws Exception {
        try {
            return prodmgr.getOrderRecordById(orid);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrderRecordById: ", e);
            return null;
        }
    }

    /**
     * Failures are logged and then thrown to the caller.
     */
    public void updateOrderRecord(OrderRecord or) throws Exception {
        try {
            prodmgr.updateOrderRecord(or);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.updateOrderRecord: ", e);
            throw e;
        }
    }

    /**
     * Adds inventory to the system and gives a new id.
     * 
     * @param v
     *            new Inventory
     * @return Inventory object with new inventory id assigned null on error
     */
    public Inventory addInventory(Inventory v) {
        try {
            return prodmgr.addInventory(v);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.addInventory(): ", e);
            return null;
        }
    }

    /**
     * removes inventory by id
     * 
     * @param vid
     *            inventory id
     */
    public void removeInventoryById(Integer vid) {
        try {
            prodmgr.removeInventoryById(vid);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.removeInventoryById(): ", e);
        }
    }

    /**
     * Gets inventory object by productId.
     * 
     * @param vid
     *            product id
     */
    public Inventory getInventoryByProductId(Integer vid) {
        try {
            return prodmgr.getInventoryByProductId(vid);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getInventoryByProductId(): ", e);
            return null;
        }
    }

    /**
     * returns a list of orphaned products for domain
     * 
     * @param domain_id
     *            domain id
     * @return ordered hashtable of orphaned products
     */
    public OrderedHashtable getOrphanedProductTable(Integer domain_id) {
        try {
            return prodmgr.getOrphanedProductTable(domain_id);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrphanedProductTable(): ", e);
            return null;
        }

    }

    /**
     * Gets the orders with specified status and vendor id
     * 
     * @param status
     *            invoice status, null for any
     * @param start
     *            start time
     * @param end
     *            end time
     * @param vendorId
     *            vendor id
     * @return OrderedHashtable
     */
    public OrderedHashtable getOrderList(Invoice.Status status, Date start,
            Date end, Integer vendorId) throws Exception {
        try {
            String statusCode = null;
            // The server takes the status code string rather than the Invoice.Status object. A
            // null status passes through as a null code.
            if (status != null)
                statusCode = status.getStatusCode();
            return prodmgr
                    .getOrderList(statusCode, start, end, vendorId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrderList: ", e);
            return null;
        }
    }

    /**
     * Gets a list of orders according to auth code and vendor id
     * 
     * @param authCode
     *            auth code
     * @param vendorId
     *            vendor id
     * @return OrderedHashtable
     */
    public OrderedHashtable getOrdersByAuthCode(String authCode,
            Integer vendorId) {
        try {
            return prodmgr.getOrderListByAuthCode(authCode, vendorId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrderList: ", e);
            return null;
        }
    }

    /**
     * Gets a list of orders according to order number and vendor id
     * 
     * @param orderNum
     *            order number
     * @param vendorId
     *            vendor id
     * @return OrderedHashtable
     */
    public OrderedHashtable getOrdersByOrderNum(String orderNum, Integer vendorId) {
        try {
            return prodmgr.getOrderListByOrderNum(orderNum, vendorId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrderList: ", e);
            return null;
        }
    }

    /**
     * Gets a list of orders according to product id and vendor id
     * 
     * @param prodId
     *            product id
     * @param vendorId
     *            vendor id
     * @return OrderedHashtable
     */
    public OrderedHashtable getOrdersByProductId(String prodId, Integer vendorId) {
        try {
            return prodmgr.getOrderListByProductId(prodId, vendorId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrderList: ", e);
            return null;
        }
    }
    
    /**
     * Gets a list of orders according to product name and vendor id
     * 
     * @param prodName
     *            product name
     * @param vendorId
     *            vendor id
     * @return OrderedHashtable
     */
    public OrderedHashtable getOrdersByProductName(String prodName, Integer vendorId) {
        try {
            return prodmgr.getOrderListByProductName(prodName, vendorId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrderList: ", e);
            return null;
        }
    }

    /**
     * Gets a list of orders according to user id and vendor id
     * 
     * @param userId
     *            user id
     * @param vendorId
     *            vendor id
     * @return OrderedHashtable
     */
    public OrderedHashtable getOrdersByUserId(Integer userId, Integer vendorId) {
        try {
            return prodmgr.getOrderListByUserId(userId, vendorId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrderList: ", e);
            return null;
        }
    }

    /**
     * Gets a list of orders according to vendor
     * 
     * @param vendorName
     *            full name of vendor
     * @return OrderedHashtable
     */
    public OrderedHashtable getOrdersByVendorName(String vendorName) {
        try {
            return prodmgr.getOrderListByVendorName(vendorName);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrderList: ", e);
            return null;
        }
    }

    /**
     * Removes an order by id
     * 
     * @param orderId
     *            order id
     */
    public void removeOrder(Integer orderId) {
        try {
            // Failures are logged and not reported to the caller, so a failed removal looks the
            // same as a successful one.
            prodmgr.removeOrderById(orderId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrderList: ", e);
        }
    }

    /**
     * Gets the product according to the product name
     * 
     * @param prodName
     *            full name of the product
     * @return BbProduct
     */
    public BbProduct getProductByName(String prodName) {
        try {
            return prodmgr.getProductByName(prodName);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrderList: ", e);
            return null;
        }
    }

    /**
     * Gets a list of orders according to preauth id and vendor id
     * 
     * @param searchText
     *            search term
     * @param vendorId
     *            vendor id
     * @return OrderedHashtable
     */
    public OrderedHashtable getOrdersByPreAuthId(String searchText,
            Integer vendorId) {
        try {
            return prodmgr.getOrderListByPreAuthId(searchText, vendorId);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError(
                    "Error in ProductManager.getOrderList: ", e);
            return null;
        }
    }
}
