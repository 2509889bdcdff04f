/*
 * Serves the shop's catalogue, vendor, fulfillment-center, product-key, inventory and order data
 * through Castor JDO. Most public methods hand off to a private underscore-prefixed twin that
 * builds an OQL string with $n placeholders, fills a Vector with the values in the same order, and
 * passes both to the inherited _getDataTable, _getDataById or _getDataByName. Writes go through
 * the inherited _addNewEntry, _updateEntry and _removeEntry, or through an explicit Database
 * transaction that is rolled back and closed on failure. Categories are also cached in three
 * static tables shared by all instances: a flat id map, a parent-to-children tree and a
 * depth-first list. These are built when the class loads and rebuilt by update() after category
 * changes.
 */
package com.melnofen.webcas.server;

import blackboard.persist.PkId;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.ecomm.BbProduct;
import com.melnofen.webcas.ecomm.BbProductKey;
import com.melnofen.webcas.ecomm.BbProductType;
import com.melnofen.webcas.ecomm.Category;
import com.melnofen.webcas.ecomm.FulfillmentCenter;
import com.melnofen.webcas.ecomm.FulfillmentMembership;
import com.melnofen.webcas.ecomm.Inventory;
import com.melnofen.webcas.ecomm.Invoice;
import com.melnofen.webcas.ecomm.OrderMembership;
import com.melnofen.webcas.ecomm.OrderRecord;
import com.melnofen.webcas.ecomm.ProductMembership;
import com.melnofen.webcas.ecomm.Vendor;
import com.melnofen.webcas.util.JDOUtil;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;
import com.melnofen.webcas.util.XPProperties;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.jdo.Query;
import org.exolab.castor.jdo.QueryResults;

/**
 * Inherits the query and persistence helpers from GeneralServerImpl. The only state is static: the
 * category caches and the lazily loaded Class objects at the bottom. Any instance therefore sees
 * the same data.
 */
public class ProductManagerServerImpl extends GeneralServerImpl 
	implements ProductManagerServer {

	/**
	 * Maps a category id to one of two things. A category with children maps to the
	 * OrderedHashtable of those children, looked up by child id. A leaf maps to the Category
	 * itself, and listCategories tells the two apart with instanceof. Example: category 5 with
	 * leaf children 7 and 9 gives 5 -> {7: cat7, 9: cat9}, 7 -> cat7 and 9 -> cat9.
	 */
	private static OrderedHashtable cat_hierarchy_list=null;
	/**
	 * Holds all categories from the 'order by name' query in loadCategoryTable, looked up by id.
	 * _getCategoryById and _isExistingCategory read only this table and not the database, so they
	 * see a change only after update() has run.
	 */
	private static OrderedHashtable cat_list=null;
	/**
	 * Lists categories in depth-first order, each parent ahead of its children, as filled by
	 * listCategories(-1). getOrderedCategoryList returns copies of it.
	 */
	private static OrderedHashtable ordered_cat_list=null;
	/**
	 * Fills the three caches once, when the class is first loaded, through a throwaway instance
	 * because update() is an instance method. A failure here, including a RemoteException from
	 * getInstance, is only logged, so the class still loads.
	 */
	static 
	{
		try {
			getInstance().update();
		} catch ( Exception e ) {
			BbServiceManager.getLogService().logError("Error initializing ProductManager: ", e);
		}
	}

	/**
	 * Rebuilds the category caches. loadCategoryTable reloads cat_list and cat_hierarchy_list,
	 * then listCategories(-1) clears and refills ordered_cat_list from the new tree.
	 * addNewCategory, updateCategory and removeCategory call this after their writes so that the
	 * cached lookups see the change.
	 */
	public void update() {
		try {
			loadCategoryTable();
			listCategories(new Integer(-1));
		} catch ( Exception e ) {
			BbServiceManager.getLogService().logError("Error in ProductManager: can't load Product/Category table ", e);
		}

	}

	/** The no argument constructor calls the no argument
	 * constructor of its parent class.
	 */
	public ProductManagerServerImpl() throws java.rmi.RemoteException {
	}

	/**
	 * Returns a new instance of this class
	 * @return a new product manager instance
	 */
	public static ProductManagerServerImpl getInstance() throws RemoteException {
		// Returns a new object on each call; since all shared state is static, instances are
		// interchangeable.
		return new ProductManagerServerImpl();
	}


	/**
	 * get the Product according to the product id 
	 */

	public BbProduct getProductByProductId(String prodId) throws RemoteException {
		return _getProductByProductId(prodId);
	}
     
	private BbProduct _getProductByProductId(String prodId) {

		// Looks up the string productId field, unlike _getProductById, which uses the numeric id
		// key.
		if(prodId==null) {
			return null;
		}
		
		String osqlstr= "select c from com.melnofen.webcas.ecomm.BbProduct c where productId=$1";
		BbProduct bbProduct = null; 

		try{

			Vector params = new Vector();
			params.add(prodId);
			OrderedHashtable prodList=_getDataTable(osqlstr,params);
			// When several products share the productId, only the first entry of the result table
			// is returned. A query failure is logged and the method returns null.
			if(prodList!=null && prodList.size()>0) bbProduct = (BbProduct)prodList.getValueAt(0);

			}catch(Exception e){
				BbServiceManager.getLogService().logError("Error getting ProductById ",e);	
			}
			
			return bbProduct;

	}

	public BbProduct getProductById(Integer id) throws RemoteException {
		return _getProductById(id);
	}


	private BbProduct _getProductById(Integer id) {
		// Null and negative ids, such as the -1 the add methods below use for unsaved objects,
		// return null without running a query.
		if((id==null) || (id.intValue()<0))
			return null;
		
		String osqlstr= "select c from com.melnofen.webcas.ecomm.BbProduct c where id=$1 ";
		BbProduct bb_prod=null;
		try{
					
			bb_prod=(BbProduct)_getDataById(osqlstr,id);
					
		}catch(Exception e){
				BbServiceManager.getLogService().logError("Error getting ProductById ",e);	
			}
			
			return bb_prod;
	}

	
	public Boolean isExistingProduct(BbProduct prod) throws RemoteException {
		return _isExistingProduct(prod);
	}

	public Boolean isExistingCategory(Category cat) throws RemoteException {
		return _isExistingCategory(cat);
	}
	public Boolean _isExistingProduct(BbProduct prod) {
		// A product counts as existing only if a fresh load by its id succeeds and its stored
		// status is true. A product switched off by removeReviveProduct (status false) reports
		// FALSE even though its row remains.
		if(prod==null) return Boolean.FALSE;
		BbProduct tmp_prod=_getProductById(prod.getId());
		if(tmp_prod==null) return Boolean.FALSE;
		if(tmp_prod.getStatus()) return Boolean.TRUE;
		return Boolean.FALSE;
	}
	public Boolean _isExistingCategory(Category cat) {
		// Answers from the cached cat_list, not the database. Only the id of the passed object is
		// compared.
		if(cat==null) return Boolean.FALSE;
		return new Boolean(cat_list.containsKey(cat.getId()));
	}
	/**
	 * load the product table according to the parent category id, if the 
	 * parent category id is null or -1, return all products 
	 */

	public OrderedHashtable getProductList(Integer cat_id) throws RemoteException {

		// A null or -1 category means all products. Any other id is resolved through
		// ProductMembership, so only products linked to that category are returned.
		if(cat_id==null || cat_id.intValue()== -1) 
			return _loadProductTable();
		return _loadProductTable(cat_id);

	}

	public OrderedHashtable getAvailableProductList(Integer cat_id) throws RemoteException {

		// Both branches keep only products with status=1, sorted by name. The category branch
		// reaches the products through ProductMembership.
		if(cat_id==null || cat_id.intValue()== -1) 
			return _loadProductTableByAvailability();
		return _loadProductTableByAvailability(cat_id);

	}
	public OrderedHashtable getAvailableProductListByName(String searchString,Integer cat_id) throws RemoteException {

			return _loadProductTableSearch(searchString,cat_id);

	}


	/**
	 *return all products ordered by the product name
	 */

	public OrderedHashtable getProductListByName(Integer cat_id) throws RemoteException {

		// Uses the same null or -1 rule as getProductList; both branches sort by product name.
		if(cat_id==null || cat_id.intValue()== -1) 
			return _loadProductTableByName();
		return _loadProductTableByName(cat_id);
	}

	public OrderedHashtable getProductListByPrice(Integer cat_id) throws RemoteException {

		// The by-price loaders, unlike the by-name ones, drop products not flagged isDeleted=0.
		if(cat_id==null || cat_id.intValue()== -1) 
			return _loadProductTableByPrice();
		return _loadProductTableByPrice(cat_id);

	}

	public OrderedHashtable getProductListByDomain(Integer domain_id) throws RemoteException {
		
		return _loadProductTableByDomain(domain_id);
	}
	public OrderedHashtable getProductTypeListByDomain(Integer domain_id) throws RemoteException {
		
		return _loadProductTypeTableByDomain(domain_id);
	}

	private OrderedHashtable _loadProductTable() {

		// Has no filter, so deleted and unavailable products are included as well.
		String osqlstr= "select c from com.melnofen.webcas.ecomm.BbProduct c";
		OrderedHashtable prod_list=null;
		try{
			prod_list=_getDataTable(osqlstr,null);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table ",e);
		}
		return prod_list;
	}

	
/**
	 * Loads a list of products based on vendorId
	 * @param vendorId id of the vendor
	 * @return Ordered Hashtable of BbProducts
	 */
	 public OrderedHashtable getProductListForVendor(Integer vendorId) throws RemoteException {
		 return _loadProductListForVendor(vendorId);
		}

		private OrderedHashtable _loadProductListForVendor(Integer vendorId) {
			// Without a vendor id, the where clause is left out and the empty parameter Vector
			// matches the query, so every product comes back. With a vendor id, it is bound as $1
			// and compared with c.vendor directly.
			Vector param = new Vector();
			String osqlstr= "select c from com.melnofen.webcas.ecomm.BbProduct c";

			if(vendorId!=null) {
				osqlstr = osqlstr+ " where c.vendor = $1 ";
				param.addElement(vendorId);
			}
			OrderedHashtable prod_list=null;
			try{
				prod_list=_getDataTable(osqlstr,param);
			}catch(Exception e){
				BbServiceManager.getLogService().logError("Error loading product table ",e);
			}
			return prod_list;	
		 }

	

	/**
	 * load the table for the products which are available (status=1)
	 */

	private OrderedHashtable _loadProductTableByAvailability( ) {

		String osqlstr= "select c from com.melnofen.webcas.ecomm.BbProduct c where status=1 order by name";
		OrderedHashtable prod_list=null;
		try{
			prod_list=_getDataTable(osqlstr,null);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading available product table ",e);
		}
		return prod_list;
	}
	
	/**
	 * load the table for the products of a category which are available (status=1)
	 */

	private OrderedHashtable _loadProductTableByAvailability(Integer cat_id) {

		// Selects c.product from the membership rows, so the result holds products rather than
		// ProductMembership objects. The category match, the status=1 test and the name order all
		// happen in this one query.
		String osqlstr= "select c.product from com.melnofen.webcas.ecomm.ProductMembership c where c.category = $1 and c.product.status=1 order by c.product.name";
		// Starts from an empty table, so a failed query returns an empty table rather than null.
		// The loaders that start from null return null instead.
		OrderedHashtable prod_list=new OrderedHashtable();
		Vector param = new Vector();
		param.add(cat_id);
		try{
			prod_list=_getDataTable(osqlstr,param);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading available products with category "+cat_id,e);
		}
		return prod_list;
	}

	/**
	 * load the products ordered by the product name
	 */


	private OrderedHashtable _loadProductTableByName( ) {

		// Unlike the price loader below, this keeps deleted products.
		String osqlstr= "select c from com.melnofen.webcas.ecomm.BbProduct c order by name";
		OrderedHashtable prod_list=null;
		try{
			prod_list=_getDataTable(osqlstr,null);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table by name ",e);
		}
		return prod_list;
	}


	/**
	 * load the products orderd by price
	 */

	private OrderedHashtable _loadProductTableByPrice( ) {

		// Keeps only products with isDeleted=0, cheapest salePrice first.
		String osqlstr= "select c from com.melnofen.webcas.ecomm.BbProduct c where isDeleted=0 order by salePrice";
		OrderedHashtable prod_list=null;
		try{
			prod_list=_getDataTable(osqlstr,null);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table by price ",e);
		}
		return prod_list;
	}

	public BbProductType getProductTypeById(Integer id) throws RemoteException {
			return _loadProductTypeById(id);
    }
	
	private BbProductType _loadProductTypeById(Integer id) {

		// A null id returns null before any query is built.
		if(id==null) return null;

		String osqlstr= "select c from com.melnofen.webcas.ecomm.BbProductType c where id=$1 ";
		BbProductType prod_type=null;
		try{
			prod_type=(BbProductType)_getDataById(osqlstr,id);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product type by id ",e);
		}
		return prod_type;
	}


	public BbProductType getProductTypeByProductTypeId(String prod_type_id) throws RemoteException {
			return _loadProductTypeByProductTypeId(prod_type_id);
    }

	private BbProductType _loadProductTypeByProductTypeId(String  prod_type_id) {

		if(prod_type_id==null) return null;
		// Matches the string productTypeId field through _getDataByName, whereas
		// _loadProductTypeById matches the numeric id through _getDataById.
		String osqlstr= "select c from com.melnofen.webcas.ecomm.BbProductType c where productTypeId=$1 ";
        BbProductType prod_type=null;
		try{
			prod_type=(BbProductType)_getDataByName(osqlstr,prod_type_id);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product type by id ",e);
		}
		return prod_type;
    }


	public BbProductType getProductTypeByName(String productTypeName) throws RemoteException {
			return _loadProductTypeByName(productTypeName);
    }

	private BbProductType _loadProductTypeByName(String productTypeName) {

        if(productTypeName==null) return null;
		// Uses an exact name match. If several types share the name, _getDataByName decides which
		// one comes back.
		String osqlstr= "select c from com.melnofen.webcas.ecomm.BbProductType c where name=$1 ";
        BbProductType prod_type=null;
		try{
			prod_type=(BbProductType)_getDataByName(osqlstr,productTypeName);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product type by name ",e);
		}
		return prod_type;
    }

	/**
	 * load the products for certain domain
	 */

	private OrderedHashtable _loadProductTableByDomain(Integer domain_id) {

		String osqlstr = null;
		Vector params = null;
		// Returns every product not flagged deleted.
		osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c where isDeleted=0 ";
		OrderedHashtable prod_list=null;
		try{
			prod_list=_getDataTable(osqlstr,null);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table ",e);
		}
		return prod_list;
	}
	/**
	 * load all products for certain domain
	 */

	private OrderedHashtable _loadAllProductTableByDomain(Integer domain_id) {

		String osqlstr = null;
		Vector params = null;
		// Includes deleted products too. _getOrphanedProductTable uses this to see every product.
		osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c";
		OrderedHashtable prod_list=null;
		try{
			prod_list=_getDataTable(osqlstr,null);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table ",e);
		}
		return prod_list;
	}
	
	private OrderedHashtable _loadProductTypeTableByDomain(Integer domain_id) {

		String osqlstr = null;
		Vector params = null;
		// Returns every product type, with no filter.
		osqlstr = "select c from com.melnofen.webcas.ecomm.BbProductType c ";
		OrderedHashtable prod_type_list=null;
		try{
			prod_type_list=_getDataTable(osqlstr,null);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table ",e);
		}
		return prod_type_list;
	}


	public OrderedHashtable getProductListByVendor(Integer vendor_id) throws RemoteException{
		return _getProductTableByVendor(vendor_id);
	}

	
	private OrderedHashtable _getProductTableByVendor(Integer vendor_id) {
		String osqlstr = null;
		Vector params = null;
		if(vendor_id==null) return null;
		// Filters on the vendor through the vendor.id path. A null vendor id returns null before
		// any query.
		osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c where vendor.id=$1";
		params = new Vector();
		params.add(vendor_id);
		OrderedHashtable prod_list=null;

		try{
			prod_list=_getDataTable(osqlstr,params);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table by vendor ",e);
		}
		return prod_list;
	}

	public OrderedHashtable getProductListByFfCenter(Integer ff_id) throws RemoteException{
		return _getProductTableByFfCenter(ff_id);
	}

	
	private OrderedHashtable _getProductTableByFfCenter(Integer ff_id) {
		String osqlstr = null;
		Vector params = null;
		if(ff_id==null) return null;
		// Drops deleted products. A null fulfillment center id returns null before any query.
		osqlstr = "select c from com.melnofen.webcas.ecomm.BbProduct c where isDeleted=0 and ffcenter.id=$1";
		params = new Vector();
		params.add(ff_id);
		OrderedHashtable prod_list=null;

		try{
			prod_list=_getDataTable(osqlstr,params);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table by fulfillment center ",e);
		}
		return prod_list;
	}

	

	private OrderedHashtable _loadProductTable(Integer cat_id) {
		// Has no order by, so the result follows the query's own order. This loader serves
		// getProductList and also removeCategory, which uses it to find the products it must
		// detach from a category.
		String osqlstr = "select c.product from com.melnofen.webcas.ecomm.ProductMembership c where c.category = $1";
		Date start = new Date();
		Vector param = new Vector();
		param.add(cat_id);
		OrderedHashtable prod_list = new OrderedHashtable();
		try{
			prod_list=_getDataTable(osqlstr,param);
			// The elapsed time since start goes to LogWriter.logPerf only when the query succeeds.
			LogWriter.logPerf("Picking the product table",start); 
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table ",e);
		}
		return prod_list;
	}

	
	private OrderedHashtable _loadProductTableByName(Integer cat_id) {
		// Works like _loadProductTable(Integer) with an order by on the product name and no timing
		// log.
		String osqlstr = "select c.product from com.melnofen.webcas.ecomm.ProductMembership c where c.category = $1 order by c.product.name";
		Date start = new Date();
		Vector param = new Vector();
		param.add(cat_id);
		OrderedHashtable prod_list = new OrderedHashtable();
		try{
			prod_list=_getDataTable(osqlstr,param);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table by name in _loadProductTableByName method ",e);
		}
		return prod_list;
	}

	/**
	 * Loads a list of available products(status = 1) in available categories whose name contains searchText
	 * @param searchText
	 * @param vendorId not used
	 * @return Ordered Hashtable of BbProducts
	 */
	private OrderedHashtable _loadProductTableSearch(String searchText, Integer vendorId) {
		Vector param = new Vector();
		// Products qualify only through a membership whose category has treeAvailability=1, so
		// products with no category never appear here.
		String strOsql = "select p.product from com.melnofen.webcas.ecomm.ProductMembership p where p.product.status=1 and p.category.treeAvailability=1 and p.product.name like $1";
		// Wraps the text as %text% so LIKE matches it anywhere in the name: 'math' becomes
		// '%math%'.
		param.add("%"+searchText+"%");
		OrderedHashtable prod_list=null;
		try{
			prod_list=_getDataTable(strOsql,param);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table by name in _loadProductTableBySearch method ",e);
		}
		return prod_list;
	}

	public OrderedHashtable loadProductTableSearchByName(String searchText, Integer vendorId)  throws RemoteException{
		return  _loadProductTableSearchByName(searchText, vendorId);
	}

	private OrderedHashtable _loadProductTableSearchByName(String searchText,Integer vendorId ) {
		Vector param = new Vector();
		// Searches BbProduct directly, so status, deletion and category are not checked. When a
		// vendor is given, it becomes $2, after the pattern in $1.
		String strOsql = "select p from com.melnofen.webcas.ecomm.BbProduct p where p.name like $1";
		param.add("%"+searchText+"%");
		if(vendorId!=null) {
			strOsql = strOsql +" and p.vendor = $2 ";
			param.addElement(vendorId);
			}
		OrderedHashtable prod_list=null;
		try{
			prod_list=_getDataTable(strOsql,param);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table by name in _loadProductTableBySearch method ",e);
		}
		return prod_list;
	}

	/**
	 * Loads a list of products whose product id contains searchText
	 * @param searchText
	 * @param vendorId
	 * @return Ordered Hashtable of BbProducts
	 */
	public OrderedHashtable loadProductTableSearchById(String searchText, Integer vendorId)  throws RemoteException{
		return  _loadProductTableSearchById(searchText, vendorId);
	}

	private OrderedHashtable _loadProductTableSearchById(String searchText,Integer vendorId ) {
		Vector param = new Vector();
		// Works like _loadProductTableSearchByName but on the productId string: 'AB1' becomes
		// '%AB1%'.
		String strOsql = "select p from com.melnofen.webcas.ecomm.BbProduct p where p.productId like $1";
		param.add("%"+searchText+"%");
		if(vendorId!=null) {
			strOsql = strOsql +" and p.vendor = $2 ";
			param.addElement(vendorId);
			}
		OrderedHashtable prod_list=null;
		try{
			prod_list=_getDataTable(strOsql,param);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table by name in _loadProductTableBySearch method ",e);
		}
		return prod_list;
	}

	/**
	 * Loads a list of products based on category and vendor if provided
	 * @param catId category id if any
	 * @param vendorId vendor id, if any
	 * @return Ordered Hashtable of BbProducts
	 */
	public OrderedHashtable loadProductTableByFilter(Integer catId,Integer vendorId) {
		return _loadProductTableByFilter(catId,vendorId);
	}

	private OrderedHashtable _loadProductTableByFilter(Integer catId,Integer vendorId) {
		Vector params = new Vector();
		String osqlstr="select c.product from com.melnofen.webcas.ecomm.ProductMembership c";
		

		// Covers three cases. With a category and a vendor, the category is $1 and the vendor $2.
		// With a vendor alone, the vendor is $1. With neither, there is no where clause, so every
		// membership's product is listed. Example: catId 3 and vendorId 8 give 'where c.category =
		// $1 and c.product.vendor = $2' with [3, 8].
		if(catId!=null) {
			osqlstr = osqlstr+ " where c.category = $1 ";
			params.addElement(catId);
			if(vendorId!=null) {
				osqlstr = osqlstr+ " and c.product.vendor = $2 ";
				params.addElement(vendorId);
			}
		}
		else if(vendorId!=null){
			osqlstr = osqlstr+ " where c.product.vendor = $1";
			params.addElement(vendorId);
			if(catId!=null) {
				osqlstr = osqlstr+ " and c.category = $2  ";
				params.addElement(catId);
			}
		}
		// The name order is appended last so that it follows whichever where clause was built.
		osqlstr = osqlstr+" order by c.product.name";

		OrderedHashtable prod_list = new OrderedHashtable();
		try{
			prod_list=_getDataTable(osqlstr,params);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table by name in _loadProductTableByFilter method ",e);
		}
		return prod_list;
	}

	private OrderedHashtable _loadProductTableByPrice(Integer cat_id) {
		// Keeps undeleted products linked to the category, cheapest salePrice first. The timing
		// log runs only after a successful query.
		String osqlstr = "select c.product from com.melnofen.webcas.ecomm.ProductMembership c where c.product.isDeleted=0 and c.category = $1 order by c.product.salePrice";
		Date start = new Date();
		Vector param = new Vector();
		param.add(cat_id);
		OrderedHashtable prod_list = new OrderedHashtable();
		try{
			prod_list=_getDataTable(osqlstr,param);
			LogWriter.logPerf("Picking the product table by price ",start); 
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table by price ",e);
		}
		return prod_list;
	}
	public OrderedHashtable getSpecialItems(Integer domain ) throws RemoteException {
		return _loadSpecialItems(domain);
	}

	public OrderedHashtable getSpecialItems(Category cat) throws RemoteException {
		return _loadSpecialItems(cat);
	}
	
	private OrderedHashtable _loadSpecialItems(Integer domain) {
		Date now = new Date();
		// A product qualifies when it is undeleted, a promotion, and both its promotion window and
		// its availability window contain the current time. An undefined bound counts as open.
		// Example: promoStart unset and promoEnd a day ago excludes the product, because
		// promoEnd>$3 fails.
		String osqlstr= "select c from com.melnofen.webcas.ecomm.BbProduct c where isDeleted=0 and isPromotion=$1 and "+
			"((is_undefined(promoStart) or promoStart<$2) and (is_undefined(promoEnd) or promoEnd>$3) ) and " +
			"((is_undefined(availableStart) or availableStart<$4) and (is_undefined(availableEnd) or availableEnd>$5)) " ;
	
		Vector param = new Vector();
		param.add(Boolean.TRUE);
		// Binds the same instant to $2 through $5, so all four window checks compare against one
		// moment.
		param.add(now);param.add(now);param.add(now);param.add(now);
		

		OrderedHashtable prod_list=null;
		try{
			prod_list=_getDataTable(osqlstr,param);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading product table ",e);
		}
		return prod_list;
	}

	private OrderedHashtable _loadSpecialItems(Category cat) {
		// Queries membership rows rather than products, then unwraps each one to its product and
		// stores the products by product id.
		String osqlstr= "select c from com.melnofen.webcas.ecomm.ProductMembership c where category.id=$1 " +
			"and product.isPromotion=$2 and product.isDeleted=0";
		Vector param=new Vector();
		param.add(cat.getId());
		param.add(Boolean.TRUE);

		OrderedHashtable prodm_list=null;
		try {
			prodm_list=_getDataTable(osqlstr,param);
		}catch (Exception e){
			BbServiceManager.getLogService().logError("Error loading productmembership table ",e);
		}
		OrderedHashtable prod_list=new OrderedHashtable();
		BbProduct prod=null;
		ProductMembership pm=null;
		// The loop condition also guards against a null table from a failed query: the loop ends
		// at once and an empty table is returned.
		for (int i=0;prodm_list!=null && i<prodm_list.size();i++){
			pm=(ProductMembership)prodm_list.getValueAt(i);
			if(pm!=null) prod =pm.getProduct();
			if(prod!=null)
				prod_list.add(prod.getId(),prod);
		}
		return prod_list;
	}

	public OrderedHashtable getNonSpecialItems(Category cat) throws RemoteException {
		return _loadNonSpecialItems(cat);
	}


	private OrderedHashtable _loadNonSpecialItems(Category cat) {
		// Runs the same membership query as _loadSpecialItems(Category) with isPromotion bound to
		// FALSE, which gives the category's regular, undeleted products.
		String osqlstr= "select c from com.melnofen.webcas.ecomm.ProductMembership c where category.id=$1 " +
			"and product.isPromotion=$2 and product.isDeleted=0";
		Vector param=new Vector();
		param.add(cat.getId());
		param.add(Boolean.FALSE);

		OrderedHashtable prodm_list=null;
		try {
			prodm_list=_getDataTable(osqlstr,param);
		}catch (Exception e){
			BbServiceManager.getLogService().logError("Error loading productmembership table ",e);
		}
		OrderedHashtable prod_list=new OrderedHashtable();
		BbProduct prod=null;
		ProductMembership pm=null;
		for (int i=0;prodm_list!=null && i<prodm_list.size();i++){
			pm=(ProductMembership)prodm_list.getValueAt(i);
			if(pm!=null) prod =pm.getProduct();
			if(prod!=null)
				prod_list.add(prod.getId(),prod);
		}
		return prod_list;
	}
	public BbProduct addNewProduct(BbProduct prod) throws RemoteException {
		try {
			// Returns the object that _addNewEntry hands back, cast to BbProduct. Any failure is
			// logged and turns into null, so callers test the result instead of catching.
			return (BbProduct)_addNewEntry(prod);
			} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.addNewProduct: ", ex);
			return null;
			}
	}

	public BbProductKey addNewProductKey(BbProductKey prod_key) throws RemoteException {
		try {
			return (BbProductKey)_addNewEntry(prod_key);
			} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.addNewProductKey: ", ex);
			return null;
			}
	}

	public BbProductType addNewProductType(BbProductType prod_type) throws RemoteException {
		try {
			return (BbProductType)_addNewEntry(prod_type);
			} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.addNewProductType: ", ex);
			return null;
			}
	}

	public void updateProductKey(BbProductKey prod_key) throws RemoteException{
		if(prod_key==null)
			return ;
		// Stamps dtModified only when it is still unset, so an existing modification time is kept.
		// A save error is logged and not thrown.
		if(prod_key.getDtModified()==null) 
			prod_key.setDtModified(new Date());
		try {
			_updateEntry(prod_key);
		} catch (Exception ex){
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.updateProductKey: ", ex);
		}
	}

	public void removeProductById(Integer id) throws RemoteException{
		_removeProductById(id);
	}

	private void _removeProductById(Integer id){
		if(id==null)
			return ;
		try {
			// Deletes the product row itself. removeReviveProduct is the path that only flips the
			// status.
			_removeEntry(Class.forName("com.melnofen.webcas.ecomm.BbProduct"),id);
		} catch (Exception ex){
			BbServiceManager.getLogService().logError("Error removing product from ProductServerManagerImpl.removeProductById",ex);
		}
	}

	/**
	 * remove or revive a product
	 */
	public void removeReviveProduct(Integer prod_id,Boolean toDelete) throws RemoteException {
		OrderedHashtable tmp_oht=new OrderedHashtable();
		// Stores the single id as both key and value, so the list version, which reads only keys,
		// can process it.
		tmp_oht.add(prod_id,prod_id);
		removeReviveProduct(tmp_oht,toDelete);
	}
	/**
	 * remove or restore a list of products
	 */
	public void removeReviveProduct(OrderedHashtable prod_list,Boolean toDelete) throws RemoteException {
		// Handles each id in its own short transaction on one Database, which is closed after the
		// loop. Any failure is logged and not rethrown, so the caller cannot tell how many
		// products changed before it.
		Database db=null;
		try {
			db=JDOUtil.getDefaultDB();
			for (int i=0;prod_list!=null && i<prod_list.size();i++){
				db.begin();
				Integer prod_id=(Integer)prod_list.getKeyAt(i);
				// bbProductClass is filled through loadClass on first use and reused after that.
				BbProduct bb_prod=(BbProduct)db.load(bbProductClass==null?
								(bbProductClass=loadClass("com.melnofen.webcas.ecomm.BbProduct")):
								bbProductClass
							,prod_id);
				// A missing product ends the whole call. The transaction is rolled back and
				// closed, and the remaining ids in the table are skipped.
				if (bb_prod==null ) {
					_rollbackAndClose(db);
					return;
				}

				// The load transaction commits before the status changes. The new status is then
				// written through the inherited _updateEntry.
				db.commit();
				// The negation of toDelete is stored as the product status, the same field that
				// _isExistingProduct and the status=1 queries test.
				bb_prod.setStatus(Boolean.valueOf(!toDelete.booleanValue()));
				_updateEntry(bb_prod);
			}
			db.close();
			}catch (Exception ex){
				BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.removeReviveProduct: ",ex);
				_rollbackAndClose(db);
				}
		}

	

	public Category addNewCategory(Category cat) throws RemoteException {
			try {
				// After the insert, update() rebuilds all three category caches so that the cached
				// lookups include the new category. An insert failure skips the rebuild and
				// returns null.
				Category tmpcat = (Category)_addNewEntry(cat);
				
				update();
				return tmpcat;
			} catch (Exception ex){
				BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.addNewCategory: ",ex);
				return null;
			}
	}

	public void updateProduct(BbProduct prod) throws RemoteException {
		if(prod == null)
			return;

		// Loads the stored product inside a transaction, which gives a persistent copy whose
		// changes Castor writes at commit. The passed prod only supplies values, and its id picks
		// the row.
		Database db = JDOUtil.getDefaultDB();
		try{
			db.begin();
			BbProduct newProductObj = (BbProduct)db.load(bbProductClass == null ?
										(bbProductClass=loadClass("com.melnofen.webcas.ecomm.BbProduct")) :
										bbProductClass,prod.getId());
			// Reloads the vendor in the same transaction, by the id of prod's vendor, so the
			// product points at a persistent Vendor and not at the caller's copy.
			Vendor vendor = (Vendor)db.load(vendorClass ==null ?
								(vendorClass=loadClass("com.melnofen.webcas.ecomm.Vendor")) :
								vendorClass,prod.getVendor().getId());
			

			// Copies only the fields set below. Others that queries here rely on, such as
			// salePrice, isPromotion and the promotion dates, keep their stored values.
			newProductObj.setName(prod.getName());
			newProductObj.setProductId(prod.getProductId());
			newProductObj.setCourseId(prod.getCourseId());
			// Clears the category list in this first transaction. The second transaction below
			// creates one new ProductMembership for each category in the caller's list.
			newProductObj.setCategoryList(null);
			newProductObj.setVendor(vendor);
			newProductObj.setDescription(prod.getDescription());
			newProductObj.setDescriptionType(prod.getDescriptionType());
			newProductObj.setSpecialInstruction(prod.getSpecialInstruction());
			newProductObj.setNeedInfo(prod.getNeedInfo());
			newProductObj.setImage(prod.getImage());
			newProductObj.setListPrice(prod.getListPrice());
			newProductObj.setTaxExempt(prod.getTaxExempt());
			newProductObj.setTax(prod.getTax());
			newProductObj.setStatus(prod.getStatus());
			newProductObj.setAvailableStart(prod.getAvailableStart());
			newProductObj.setAvailableEnd(prod.getAvailableEnd());
			newProductObj.setInventory(prod.getInventory());
			// Splits the update into two transactions. If the membership step fails, its own
			// transaction is rolled back, but the field changes committed here stay.
			db.commit();
			db.begin();

			Vector catList = prod.getCategoryList();
			if(catList != null){
				for(int i=0; i < catList.size(); i++)
				{
					Category cat = (Category)catList.get(i);
					ProductMembership pm = new ProductMembership();
					// Loads both the category and the product in the new transaction so the
					// membership links persistent objects. The product is reloaded for every
					// category in the list.
					Category pmCat = (Category)db.load(categoryClass == null ?
										(categoryClass=loadClass("com.melnofen.webcas.ecomm.Category")) :
										categoryClass,cat.getId());
					BbProduct pmProd = (BbProduct)db.load(bbProductClass == null ?
										(bbProductClass=loadClass("com.melnofen.webcas.ecomm.BbProduct")) :
										bbProductClass,prod.getId());
										
					pm.setCategory(pmCat);
					pm.setProduct(pmProd);
					db.create(pm);
				}
			}
			db.commit();
			db.close();
		} catch (Exception ex){
			// Attempts rollback and close together; a failure there is logged. The original
			// exception is then logged and wrapped in a RemoteException with an empty message.
			try{
				db.rollback();
				db.close();
			}catch (Exception e){
				BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.updateProduct: ",e);
			}
			
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.updateProduct: ",ex);
			throw new RemoteException("",ex);
		}


	}

	public void updateVendor(Vendor vendor) throws RemoteException{
		try {
			// A save failure is logged and not passed on to the caller.
			_updateEntry(vendor);
			} catch (Exception ex){
				BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.updateVendor: ",ex);
			}
	}

	public void updateCategory(Category cat) throws RemoteException{
		if(cat == null)
			return;

		// Copies the editable fields, parent included, onto a category loaded in its own
		// transaction. update() runs only after commit and close, so the caches are rebuilt from
		// committed data and a moved category appears under its new parent.
		Database db = JDOUtil.getDefaultDB();
		try{
			db.begin();
			Category catObj = (Category)db.load(categoryClass == null ?
										(categoryClass=loadClass("com.melnofen.webcas.ecomm.Category")) :
										categoryClass,cat.getId());
			catObj.setName(cat.getName());
			catObj.setDescription(cat.getDescription());
			catObj.setParent(cat.getParent());
			catObj.setStatus(cat.getStatus());
			catObj.setTreeAvailability(cat.getTreeAvailability());
			catObj.setHeader(cat.getHeader());
			catObj.setHeaderType(cat.getHeaderType());
			db.commit();
			db.close();

			update();
		} catch (Exception ex){
			try{
				db.rollback();
				db.close();
			}catch (Exception e){
				BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.updateCategory: ",e);
			}
			
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.updateCategory: ",ex);
			throw new RemoteException("",ex);
		}


	}
	
	private  void loadCategoryTable(){
		Date start=new Date();
		
		// Replaces the hierarchy table before the category query. If that query fails, the method
		// returns with an empty hierarchy and the previous cat_list, and logs the error without
		// the exception.
		cat_hierarchy_list = new OrderedHashtable();
		try{
				String osqlstr = "select c from com.melnofen.webcas.ecomm.Category c order by name";
				cat_list = _getDataTable(osqlstr,null);
			}
		catch(Exception e){
			BbServiceManager.getLogService().logError("Error loading category table");
			return;
		}

		// Starts the tree walk from a freshly made Category, so the first child query uses
		// whatever id a new Category carries. listCategories later reads the tree from key -1.
		Category cat=new Category();
		loadChildCategoryTable(cat);
		listCategories(new Integer(-1));
		BbServiceManager.getLogService().logInfo("** Time loading Category table:"+(new Date().getTime()-start.getTime()));
	}
	
	/**
	 * Visits categories recursively, one child query per category, so recursion depth equals tree
	 * depth. A child query that fails returns null, and that category is then stored as a leaf.
	 */
	private  void loadChildCategoryTable(Category cat){
		if( cat == null ) return;
		OrderedHashtable children = _getChildCategories(cat.getId());
		if( children == null || children.size() == 0 ) { 
			cat_hierarchy_list.put(cat.getId(), cat); 
			return;
		}

		// Stores the children table under the parent before recursing. Each child then gets its
		// own entry, either a table of its own children or itself.
		cat_hierarchy_list.put(cat.getId(), children);

		Enumeration children_ids = children.keys();

		while(children_ids != null && children_ids.hasMoreElements()){
			Integer idx = (Integer)children_ids.nextElement();
			Category child = (Category)children.get(idx);
			loadChildCategoryTable(child);
		}
	}
	
	public OrderedHashtable getAvailableChildCategories(Integer rootId) throws RemoteException {
		return _getAvailableChildCategories(rootId);
	}

	/** 
	 * get the available (status=1) child categories of the given parent,
	 * ordered by description
	 */
	
	private OrderedHashtable _getAvailableChildCategories(Integer rootId){
		// Returns only children with status=1, sorted by description. This differs from the
		// name-sorted _getChildCategories that builds the cached tree.
		if( rootId == null ) return null;
		String oqlstr = null;
		Vector param = new Vector();
		
			oqlstr = "select c from com.melnofen.webcas.ecomm.Category c where parent=$1 and status=1 order by description";
			param.add(rootId);
		
		try{
			return _getDataTable(oqlstr,param);
			}catch( Exception e){
				BbServiceManager.getLogService().logError("Error getting child category ",e);
				return null;
				}
	}
	public OrderedHashtable getChildCategories(Integer rootId) throws RemoteException {
		return _getChildCategories(rootId);
	}

	/**
	 * get the root category, the one whose parent is '0'
	 */
	public Category getRootCategory(){
		// Compares the parent with the literal '0'. Exactly one match is required, so zero roots
		// and several roots both log an error and return null.
		String osqlstr= "select c from com.melnofen.webcas.ecomm.Category c where parent='0'";
		Vector params=new Vector();
		
		OrderedHashtable tmp_cats=null;
		try{
			tmp_cats=_getDataTable(osqlstr,params);
			}catch(Exception e){
				BbServiceManager.getLogService().logError("Error loading category ",e);
				return null;
			}
		if(tmp_cats==null || tmp_cats.size()!=1){
			BbServiceManager.getLogService().logError("Error loading category in getRootCategory method in productManagerServerImpl");
			return null;
			}
		return (Category)tmp_cats.getValueAt(0);
	}
	
	public Category getCategoryByNameForErrorCheck(String name){
		// Behaves like the lookups above but logs nothing. A query error, no match or more than
		// one category with the name all return null, so callers cannot tell these cases apart.
		String osqlstr= "select c from com.melnofen.webcas.ecomm.Category c where name=$1";
		Vector params=new Vector();
		params.add(name);
		
		OrderedHashtable tmp_cats=null;
		try{
			tmp_cats=_getDataTable(osqlstr,params);
			}catch(Exception e){
				return null;
			}
		if(tmp_cats==null || tmp_cats.size()!=1){
			return null;
			}
		return (Category)tmp_cats.getValueAt(0);
	}
	private  OrderedHashtable _getChildCategories(Integer rootId){
		// Returns all direct children regardless of status, sorted by name. loadChildCategoryTable
		// uses it to build the cache, and removeCategory uses it to find sub categories. A null
		// id, or a query error, which is logged, returns null.
		if( rootId == null ) return null;
		String oqlstr = null;
		Vector param = new Vector();
		
		oqlstr = "select c from com.melnofen.webcas.ecomm.Category c where parent=$1  order by name";
		param.add(rootId);
		
		try{
			return _getDataTable(oqlstr,param);
			}catch( Exception e){
				BbServiceManager.getLogService().logError("Error getting child category ",e);
				return null;
				}
		
	}

	
	public OrderedHashtable getCategoryTable() throws RemoteException{
		String oqlstr = null;
		
			// Queries the database on each call rather than reading the cached cat_list.
			oqlstr = "select c from com.melnofen.webcas.ecomm.Category c order by name";
		
		try{
			return _getDataTable(oqlstr,null);
			}catch( Exception e){
				BbServiceManager.getLogService().logError("Error getting Category table",e);
				return null;
				}
	}

	public Category getCategoryObjectById(Integer objId) throws RemoteException {
		String oqlstr= null;
		
		// Reads from the database, whereas getCategoryById answers from the cached cat_list. An id
		// that matches no row, or more than one, logs an error and returns null.
		oqlstr = "select c from com.melnofen.webcas.ecomm.Category c where id=$1";
		Vector params=new Vector();
		params.add(objId);
		
		OrderedHashtable tmp_cats=null;
		try{
			tmp_cats=_getDataTable(oqlstr,params);
			}catch(Exception e){
				BbServiceManager.getLogService().logError("Error loading category in getCategoryObjectById method ",e);
				return null;
			}

		if(tmp_cats==null || tmp_cats.size()!=1){
			BbServiceManager.getLogService().logError("Error loading category in getCategoryObjectById method in productManagerServerImpl");
			return null;
			}

		return (Category)tmp_cats.getValueAt(0);
	}

	public OrderedHashtable getCategoryHierarchyTable( ) throws RemoteException{
		return _getCategoryHierarchyTable();
	}

	public OrderedHashtable _getCategoryHierarchyTable( ) {
		// Returns the shared static table itself, not a copy, so a caller's changes alter the
		// cache for every instance until the next update().
		return cat_hierarchy_list;
	}
  
	public Category getCategoryById(Integer cid) throws RemoteException{
		return _getCategoryById(cid);
	}
	public Category _getCategoryById(Integer cid){
		// Returns null both when the cache was never filled, which is logged, and when the id is
		// not in it.
		if( cat_list == null ) {
			BbServiceManager.getLogService().logError("Error in ProductManger.getCategoryById(): null cat_list");
			return null;
		}
		return (Category)cat_list.get(cid);
	}
	private void listCategories(Integer root_id ) {
		// Called with -1, it first replaces ordered_cat_list with an empty table, so each full
		// rebuild starts clean. Recursive calls pass real ids and only append.
		if( root_id.intValue() == -1 ) ordered_cat_list = new OrderedHashtable();
		if( cat_hierarchy_list == null )
			return;
		Object sub = cat_hierarchy_list.get(root_id);
		if( sub == null ) return;

		// A node with children is added first, taken from cat_list, and then each child id is
		// visited, which gives parent-before-children order. Example: 5 -> {7, 9} adds 5, 7, 9. A
		// start id missing from cat_list adds only its descendants.
		if( sub instanceof OrderedHashtable ) {
			Enumeration list = ((OrderedHashtable)sub).keys();
			Category c=_getCategoryById(root_id);
			if(c!=null) ordered_cat_list.put(c.getId(),c);
			while (list != null && list.hasMoreElements() ){
				Integer idx = (Integer)list.nextElement();
				listCategories(idx);
			}
		} else if( sub instanceof Category ) {
			Category c = (Category)sub;
			ordered_cat_list.put(c.getId(),c);
		}
	}

	public OrderedHashtable getOrderedCategoryList() throws RemoteException{
		// Copies the entries into a new table in the same order, so callers can trim their copy
		// without touching the shared list. The Category objects themselves are shared.
		OrderedHashtable ol=new OrderedHashtable();
		Category tmp_cat=null;
		for (int i=0;i<ordered_cat_list.size();i++){
			tmp_cat=(Category)ordered_cat_list.getValueAt(i);
			ol.put(tmp_cat.getId(),tmp_cat);
		}
		return ol;
	}


	public OrderedHashtable getCategoryItems(Integer parent) throws RemoteException{
		// Calls the stored procedure usp_GetProductByCategoryId with the category id and maps its
		// rows to BbProduct. A failure is written to both LogWriter and the log service, and the
		// method returns null.
		String osqlstr= "CALL usp_GetProductByCategoryId($1) AS com.melnofen.webcas.ecomm.BbProduct";
		Vector params=new Vector();
		params.add(parent);

		OrderedHashtable tmp_prods=null;
		try{
			tmp_prods=_getDataTable(osqlstr,params);
			}catch(Exception e){
				LogWriter.logError("Error loading products for category " + e);
				BbServiceManager.getLogService().logError("Error loading product in getCategoryItems method in productManagerServerImpl");
				return null;
			}

		return (tmp_prods);
	}

	/**
	 * add a new order, the invoice is built first, and the order record information 
	 * should be put into the invoice
	 */

	public Invoice addNewInvoice(Invoice inv) throws RemoteException {
		try {
			// Any PersistenceException or runtime error from the insert is logged and rethrown as
			// a RemoteException with the cause attached.
			return _addNewInvoice(inv);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.addNewInvoice: ", ex);
			throw new RemoteException("Could not add new invoice",ex);
		}
	}
	private Invoice _addNewInvoice(Invoice inv)  throws PersistenceException{

		// Creates everything in one transaction: the properties first, then each order record,
		// then the invoice. The records and properties therefore exist by the time the invoice
		// that refers to them is created.
		Database db = JDOUtil.getDefaultDB();
		db.begin();
		XPProperties xpp = inv.getProperties();
		if(xpp!=null) {
			db.create(xpp); //Create the XPProperties and get the keys created
			inv.setProperties(xpp); //Put the inflated XPProperties object in the Invoice
		}

		// Collects the order records into a new Vector in their original order and sets it back on
		// the invoice once every record is created.
		Vector orlist = inv.getOrderRecordList();
		Vector newlist = new Vector();
		for (int i=0;orlist!=null && i<orlist.size();i++){
			OrderRecord or = (OrderRecord)orlist.elementAt(i);
			db.create(or);
			BbServiceManager.getLogService().logDebug("Invoice is adding order record  "+or.getId());
			newlist.addElement(or);
		}
		inv.setOrderRecordList(newlist);




		// Both debug lines read the properties, so they run only when the invoice has XPProperties.
		if(inv.getProperties()!=null)
			BbServiceManager.getLogService().logDebug(" ------------- "+inv.getProperties().getProperties().size());
		db.create(inv);
		if(inv.getProperties()!=null)
			BbServiceManager.getLogService().logDebug(" ------------- "+inv.getProperties().getProperties().size());

		db.commit();
		db.close();

		return inv;
	}

	/**
	 * return the invoice according to the id
	 */
	public Invoice getInvoiceById(Integer id) throws RemoteException{
		Invoice inv=null;
		try{
			inv = _getInvoiceById(id);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.getInvoiceById: ", e);
		}
		
		return inv;
	}

	/**
	 * Takes only the first result. The finally block closes the results and commits and closes the
	 * transaction whether or not the query worked. Errors there are logged, and the method still
	 * returns whatever it found, or null.
	 */
	private Invoice _getInvoiceById(Integer id){
		Date start = new Date();
	
		Database db = null;
		QueryResults results = null;
		Invoice inv=null;
		try {
		
			
			db = JDOUtil.getDefaultDB();
			db.begin();
		
			Query oql=db.getOQLQuery("select c from com.melnofen.webcas.ecomm.Invoice c where id=$1");
			oql.bind(id);
			
			results = oql.execute();
                       if(results.hasMore()) {
                            inv = (Invoice)results.next();
                            BbServiceManager.getLogService().logDebug("Invoice:"+inv.getId()+":");
			}
                }catch(Exception e){
                        BbServiceManager.getLogService().logError("Error in getting the invoice: ", e);
			}finally{
				try{
					if(results!=null) results.close();
					db.commit();
					db.close();
				}catch(Exception e){
					BbServiceManager.getLogService().logError("Error in getting the invoice "+e);
				}
			}
		return inv;

	}

	/**
	 * return the invoice according to the orderRecord id
	 */
	public Invoice getInvoiceByOrderRecordId(Integer id) throws RemoteException{
		Invoice inv=null;
		try{
			inv = _getInvoiceByOrderRecordId(id);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.getInvoiceByOrderId: ", e);
		}
		
		return inv;
	}

	private Invoice _getInvoiceByOrderRecordId(Integer id){
		Date start = new Date();
	
		Database db = null;
		QueryResults results = null;
		OrderMembership orMem = null;
		Invoice inv=null;
		try {
		
			
			db = JDOUtil.getDefaultDB();
			db.begin();
		
			// Order records reach their invoice through OrderMembership rows, so this fetches the
			// membership whose orderRecord matches the id and returns that membership's invoice.
			// If several match, only the first counts.
			Query oql=db.getOQLQuery("select c from com.melnofen.webcas.ecomm.OrderMembership c where orderRecord.id=$1");
			oql.bind(id);
			
			results = oql.execute();
			if(results.hasMore()) {
				orMem = (OrderMembership)results.next();
				inv = orMem.getInvoice();
				BbServiceManager.getLogService().logDebug("Invoice:"+inv.getId()+":");
			}
				
               }catch(Exception e){
                      BbServiceManager.getLogService().logError("Error in getting the invoice: ", e);
			}finally{
				try{
					if(results!=null) results.close();
					db.commit();
					db.close();
				}catch(Exception e){
					BbServiceManager.getLogService().logError("Error in getting the invoice "+e);
				}
			}
		return inv;

	}


	/**
	 * Update an invoice information
	 */
	
	public void updateInvoice(Invoice inv) throws RemoteException{
		try{
			_updateInvoice(inv);
		}catch(Exception e){
			// The RemoteException carries the localized 'prodmgr.updateinvoice.error' text from
			// the 'bbmarket' bundle. The underlying exception is logged but not attached.
			BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("bbmarket");
			String msg = bundle.getString("prodmgr.updateinvoice.error");
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.updateInvoice: ", e);
			throw new RemoteException(msg);
		}
	}

	private void _updateInvoice(Invoice inv)  throws PersistenceException {
		if(inv==null) return;
		// Loads the stored invoice in a transaction and overwrites the listed fields from inv, so
		// inv needs a stored id. The status set through setInvoiceStatus and the order record list
		// are not copied; updateInvoiceStatus changes the status. A persistence or runtime error
		// rolls back and closes the transaction before it is rethrown.
		Database db = JDOUtil.getDefaultDB();
		try{
		db.begin();
		Invoice loadedInvoice = (Invoice)db.load(invoiceClass==null?
					(invoiceClass = loadClass("com.melnofen.webcas.ecomm.Invoice")):
					invoiceClass,
					inv.getId());
		loadedInvoice.setBillingInfo(inv.getBillingInfo());
		loadedInvoice.setBillName(inv.getBillName());
		loadedInvoice.setDtCreated(inv.getDtCreated());
		loadedInvoice.setDtModified(inv.getDtModified());
		loadedInvoice.setName(inv.getName());
		loadedInvoice.setNote(inv.getNote());
		loadedInvoice.setOrderInfo(inv.getOrderInfo());
		loadedInvoice.setOrderTime(inv.getOrderTime());
		loadedInvoice.setOtherInfo(inv.getOtherInfo());
		loadedInvoice.setPaymentInfo(inv.getPaymentInfo());
		loadedInvoice.setPreAuthId(inv.getPreAuthId());
		loadedInvoice.setAuthCode(inv.getAuthCode());
		loadedInvoice.setPayRefOrderNumber(inv.getPayRefOrderNumber());
		loadedInvoice.setProcessor(inv.getProcessor());
		loadedInvoice.setProcessTime(inv.getProcessTime());
		loadedInvoice.setShAmount(inv.getShAmount());
		loadedInvoice.setShippingInfo(inv.getShippingInfo());
		loadedInvoice.setShType(inv.getShType());
		loadedInvoice.setStatus(inv.getStatus());
		loadedInvoice.setTaxAmount(inv.getTaxAmount());
		loadedInvoice.setTotalAmount(inv.getTotalAmount());
		loadedInvoice.setUserPk(inv.getUserPk());
		loadedInvoice.setVendorPk(inv.getVendorPk());
		db.commit();
		db.close();
		}catch(PersistenceException e){
			_rollbackAndClose(db);
			throw e;
		}catch(RuntimeException e){
			_rollbackAndClose(db);
			throw e;
		}

	}
	/**
	 * Failures are logged and rethrown as RemoteException.
	 */
	public void updateInvoiceStatus(Integer invoiceId, Invoice.Status status) throws RemoteException{
		try{
			_updateInvoiceStatus(invoiceId, status);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.updateInvoice: ", e);
			throw new RemoteException("Could not update invoice status",e);
		}

	}
	private void _updateInvoiceStatus(Integer invoiceId, Invoice.Status status) throws PersistenceException {
		// Changes only the invoice status, in one short transaction. A persistence or runtime
		// error is rethrown after rollback and close, and the public wrapper turns it into a
		// RemoteException.
		Database db = JDOUtil.getDefaultDB();
		try{
		db.begin();
		Invoice invoice = (Invoice)db.load(invoiceClass==null?
									(invoiceClass=loadClass("com.melnofen.webcas.ecomm.Invoice")):
									invoiceClass,
									invoiceId);
		invoice.setInvoiceStatus(status);
		db.commit();
		db.close();
		}catch(PersistenceException e){
			_rollbackAndClose(db);
			throw e;
		}catch(RuntimeException e){
			_rollbackAndClose(db);
			throw e;
		}

	}

	public void updateOrderRecord(OrderRecord or) throws RemoteException{
		try{
			_updateOrderRecord(or);
		}catch(Exception e){
			BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("bbmarket");
			String msg = bundle.getString("prodmgr.updateorderrecord.error");
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.updateOrderRecord: ", e);
			throw new RemoteException(msg);
		}
	}

	private void _updateOrderRecord(OrderRecord or)  throws PersistenceException {
		if(or==null) return;
		// Copies eight fields onto the stored order record, loaded by or's id, using the same
		// load-copy-commit pattern as _updateInvoice. A null record returns without opening a
		// transaction.
		Database db = JDOUtil.getDefaultDB();
		try{
		db.begin();
		OrderRecord loadedOrderRec = (OrderRecord)db.load(orderRecordClass==null?
					(orderRecordClass = loadClass("com.melnofen.webcas.ecomm.OrderRecord")):
					orderRecordClass,
					or.getId());

		loadedOrderRec.setProductId(or.getProductId());
		loadedOrderRec.setProductName(or.getProductName());
		loadedOrderRec.setNumberOfProduct(or.getNumberOfProduct());
		loadedOrderRec.setPaid(or.getPaid());
		loadedOrderRec.setTaxRate(or.getTaxRate());
		loadedOrderRec.setNote(or.getNote());
		loadedOrderRec.setVendor(or.getVendor());
		loadedOrderRec.setStatus(or.getStatus());

		db.commit();
		db.close();
		}catch(PersistenceException e){
			_rollbackAndClose(db);
			throw e;
		}catch(RuntimeException e){
			_rollbackAndClose(db);
			throw e;
		}

	}

	public OrderRecord getOrderRecordById(Integer orid) throws RemoteException{

		try {
			return _getOrderRecordById(orid);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.getOrderRecordById: ", ex);
			return null;
		}
	}
	private OrderRecord _getOrderRecordById(Integer orid)  throws PersistenceException{
		
		if(orid==null) return null;
		String osqlstr= "select c from com.melnofen.webcas.ecomm.OrderRecord c where id=$1";
		// A PersistenceException from the lookup is not caught here; getOrderRecordById logs it
		// and returns null.
		return (OrderRecord)_getDataById(osqlstr,orid);
		
	}

	public OrderedHashtable getOrderList(Date start, Date end) throws RemoteException{
		try {
			// Works like the three-argument form with no open-order filter.
			return _getOrderList(start,end,null);
		} catch (Exception ex) {
			LogWriter.logError("Error in ProductManagerServerImpl.getOrderList: "+ex);
			return null;
		}
	}
	public OrderedHashtable getOrderList(Date start, Date end, Boolean isOpen) throws RemoteException{

		try {
			return _getOrderList(start,end,isOpen);
		} catch (Exception ex) {
			LogWriter.logError("Error in ProductManagerServerImpl.getOrderList: "+ex);
			return null;
		}
	}
	private OrderedHashtable _getOrderList(Date start, Date end, Boolean isOpen) throws PersistenceException{
		Vector params = new Vector();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c";
		// the date conditions start the where clause unless the open filter already did
		String conj = " where";
		// Example: isOpen TRUE with only end given builds '... where c.isProcessed=0 and
		// c.orderTime <= $1' with params [end]. With isOpen null or FALSE and no dates, every
		// invoice is returned.
		if((isOpen!=null) && (isOpen.booleanValue()==true)) {
			osqlstr = osqlstr+" where c.isProcessed=0";
			conj = " and";
		}
		// Date bounds are inclusive on both ends. The dates are numbered from $1 because the open
		// filter binds no parameter.
		if((start!=null) && (end!=null)){
			params.addElement(start);
			params.addElement(end);
			osqlstr = osqlstr +conj+" c.orderTime >= $1 and c.orderTime <= $2";
		}else if(start!=null){
			params.addElement(start);
			osqlstr = osqlstr +conj+" c.orderTime >= $1";
		}else if(end!=null){
			params.addElement(end);
			osqlstr = osqlstr +conj+" c.orderTime <= $1";
		}
		try {
			return _getDataTable(osqlstr,params);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error getting the order list: ", ex);
			return null;
		}
	}

	/**
	 * get the orderRecord list by vendor_pk, 
	 * only to get the records which are paid
	 */

	public OrderedHashtable getOrderRecordListByVendor(Integer vid, Date start, Date end) throws RemoteException{
		try {
			return _getOrderRecordListByVendor(vid,start,end);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.getOrderListByVendor: ", ex);
			return null;
		}
	}

	private OrderedHashtable _getOrderRecordListByVendor(Integer vid,Date start, Date end) throws PersistenceException{
		// Keeps only records whose status string is 'paid' and whose dtCreated lies within [start,
		// end], both ends included. All four placeholders are bound in order.
		String osqlstr = "select c from com.melnofen.webcas.ecomm.OrderRecord c where status=$1 and c.vendor = $2 and c.dtCreated >= $3 and c.dtCreated <= $4";
		Vector params = new Vector();
		params.add("paid");
		params.add(vid);
		params.addElement(start);
		params.addElement(end);
		try {
			return _getDataTable(osqlstr,params);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error getting the order list for vendor: "+vid+":", ex);
			return null;
		}
	}

	/**
	 * get the orderRecord list by ffcenter_pk,
	 * only to get the records which are paid
	 */

	public OrderedHashtable getOrderRecordListByFfcenter(Integer fid, Date start, Date end) throws RemoteException{
		try {
			return _getOrderRecordListByFfcenter(fid,start,end);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.getOrderListByFfcenter: ", ex);
			return null;
		}
	}

	private OrderedHashtable _getOrderRecordListByFfcenter(Integer fid,Date start, Date end) throws PersistenceException{
		// Works like the vendor form but filters on c.ffcenter.
		String osqlstr = "select c from com.melnofen.webcas.ecomm.OrderRecord c where status=$1 and c.ffcenter = $2 and c.dtCreated >= $3 and c.dtCreated <= $4";
		Vector params = new Vector();
		params.add("paid");
		params.add(fid);
		params.addElement(start);
		params.addElement(end);
		try {
			return _getDataTable(osqlstr,params);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error getting the order list for ffcenter: "+fid+":", ex);
			return null;
		}
	}


/**
	 * Load product with no category
	 */
	 public OrderedHashtable loadProductWithNoCategory(Integer vendorId) throws RemoteException{
		 return _loadProductWithNoCategory(vendorId);
		}

		private OrderedHashtable _loadProductWithNoCategory(Integer vendorId){
			OrderedHashtable productList=null;
			OrderedHashtable productNoCategoryList = new OrderedHashtable();
			try{
				Vector param = new Vector();
				String osqlstr= "select c from com.melnofen.webcas.ecomm.BbProduct c";

				if(vendorId!=null) {
					osqlstr = osqlstr+ " where c.vendor = $1 ";
					param.addElement(vendorId);
				}

				// Loads the products first, limited to one vendor when vendorId is given, and then
				// every ProductMembership row.
				productList=_getDataTable(osqlstr,param);
				String osqlstr1= "select c from com.melnofen.webcas.ecomm.ProductMembership c";
				OrderedHashtable memberShipList = _getDataTable(osqlstr1,null);
				productNoCategoryList = productList;
				Vector idVect = new Vector();
				// If the membership query returns null, every product is kept.
				if(memberShipList != null) 
				{
					if(productList != null)
					{
						// Scans the membership list for each product until the first membership
						// naming it, so the cost grows with products times memberships.
						for(int k=0;k<productList.size();k++)
						{
							BbProduct tempProd = (BbProduct)productList.getValueAt(k);
							for(int i=0; i<memberShipList.size();i++)
							{
								ProductMembership prodMemObj = (ProductMembership)memberShipList.getValueAt(i);
								if( tempProd != null && prodMemObj != null) 
								{
									Integer prodPk = prodMemObj.getProduct().getId();
									if( tempProd.getId().equals(prodPk) ) 
									{
										idVect.add(tempProd.getId());
										break;
									}
								}
							}
						}
					}
				}
				// Removes products only after the scan, so the index-based loops above never see
				// the table shrink. Example: products 1, 2 and 3 with memberships only for 2
				// return 1 and 3. Any error is logged and the method returns null.
				for(int x=0; x<idVect.size();x++)
				{
					productList.remove((Integer)idVect.get(x));
				}
				return productList;
			}catch(Exception e){
				BbServiceManager.getLogService().logError("Error in _loadProductWithNoCategoryFilter loading product table ",e);
			}
			return null;
		}
	
	
	/**
	 * remove a category and its sub categories
	 */

	public void removeCategory(Integer cat_id) throws RemoteException{


		try{

			//remove all its sub categories
			BbServiceManager.getLogService().logDebug("Remove category "+cat_id);
			// Removes children first, recursively, so a subtree is deleted deepest first and each
			// recursive call runs update() itself. Example: removing 3, whose child 8 has child
			// 12, deletes 12, then 8, then 3.
			OrderedHashtable ccats = _getChildCategories(cat_id);
			Category ccat=null;
			for (int i=0;ccats!=null && i<ccats.size();i++){
				ccat=(Category)ccats.getValueAt(i);
				BbServiceManager.getLogService().logDebug("Remove sub category "+ccat.getId());
				Integer ccat_id=null;
				if(ccat!=null){
					ccat_id=ccat.getId();
					removeCategory(ccat_id);
				}
			}

			
			//detach its products from the category
			OrderedHashtable prods = _loadProductTable(cat_id);
			BbProduct prod = null;
			ProductMembership pm = null;
			for(int i=0;prods!=null && i<prods.size();i++){
				prod=(BbProduct)prods.getValueAt(i);
					if(prod!=null) {
						Vector pcs = prod.getCategoryList();
						if(pcs!=null) {
							BbServiceManager.getLogService().logDebug(" **** before taking out category "+pcs.size());
							Category tmpcat=null;
							for (int k=0;k<pcs.size();k++){
								tmpcat=(Category)pcs.elementAt(k);
								BbServiceManager.getLogService().logDebug("   should take off "+tmpcat.getId());
								if(tmpcat!=null &&tmpcat.getId().intValue()==cat_id.intValue()){
									pcs.remove(tmpcat);
									break;
									}
							}
							BbServiceManager.getLogService().logDebug(" **** after taking out category, produc cat vector= "+pcs.size());
						}
						prod.setCategoryList(pcs);
						updateProduct(prod);
						BbServiceManager.getLogService().logDebug("\n &&&&After calling updateProduct &&&&");
					}
			}
			
			// Deletes the category row only after its children and product links are handled;
			// update() then rebuilds the caches. Any exception, including a RemoteException from
			// updateProduct, stops the rest of this call and is only logged.
			_removeEntry(Class.forName("com.melnofen.webcas.ecomm.Category"),cat_id);
			
			update();
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error removing category",e);
		}
		

	}

	/**
	 * search the product table
	 */
	public OrderedHashtable searchProductTable(String type, String keyword, Integer domain)  throws RemoteException{
		// A domain is required. Each search also requires u.domain to equal it and isDeleted=0.
		if(domain==null) {
			BbServiceManager.getLogService().logError("Did not provide domain for searching the product table ");
			return null;
		}
		OrderedHashtable result=null;
		String osqlstr= null;
		Vector params= new Vector();
		String str=null;
		// The type selects the pattern, and type names are compared ignoring case. Null or
		// 'prod_name' matches the keyword anywhere in the name. 'starts_with' matches only at the
		// start, so 'ab' becomes 'ab%'. 'prod_desc' matches anywhere in the description. Any other
		// type logs an error and returns null.
		if (type==null){
			str="%" + keyword + "%";
			osqlstr="select u from com.melnofen.webcas.ecomm.BbProduct u where u.name like $1 and u.domain=$2 and u.isDeleted=0";
			
			params.add(str);
			params.add(domain);
		} 
		else if (type.equalsIgnoreCase("prod_name")){
			str = "%" + keyword + "%";
			osqlstr = "select u from com.melnofen.webcas.ecomm.BbProduct u where u.name like $1 and u.domain=$2 and u.isDeleted=0";
			params.add(str);
			params.add(domain);
		} else if (type.equalsIgnoreCase("starts_with")) {
			str=keyword + "%";
			osqlstr = "select u from com.melnofen.webcas.ecomm.BbProduct u where u.name like $1 and u.domain=$2 and u.isDeleted=0";
			params.add(str);
			params.add(domain);
		} else if (type.equalsIgnoreCase("prod_desc")) {
			type="description";
			str="%" + keyword + "%";
			osqlstr="select u from com.melnofen.webcas.ecomm.BbProduct u where u.description like $1 and u.domain=$2 and u.isDeleted=0";
			params.add(str);
			params.add(domain);
			
		} else {
			BbServiceManager.getLogService().logError("Sorry, field "+type+" not supported. Only support prod_name, prod_desc description and az.");
			return null;
		} 
		try{
			result = _getDataTable(osqlstr,params);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error searching user table ",e);
		}
		return result;
	}


	/**
	 * get the current vendor list 
	 */

	public OrderedHashtable getCurrentVendorList(Integer domain_id) throws RemoteException{
		return _getVendorList("current");
	}

	/**
	 * get the deleted vendor list
	 */
	public OrderedHashtable getDeletedVendorList(Integer domain_id) throws RemoteException{
		return _getVendorList("deleted");
	}

	/**
	 * get the all vendor list
	 */
	public OrderedHashtable getAllVendorList() throws RemoteException{
		return _getVendorList("all");
	}

	private OrderedHashtable _getVendorList(String op){
		String oqlstr= null;
		Vector param =new Vector();
		
		if(op.equalsIgnoreCase("current")){
			oqlstr = "select c from com.melnofen.webcas.ecomm.Vendor c";
		}else if(op.equalsIgnoreCase("deleted")){
			oqlstr = "select c from com.melnofen.webcas.ecomm.Vendor c";
		}else {
			oqlstr = "select c from com.melnofen.webcas.ecomm.Vendor c";
		}
		try{
			return _getDataTable(oqlstr,param);
			}catch(Exception e){
				BbServiceManager.getLogService().logError("Error getting vendor list",e);
				return null;
			}

	}

	/**
	 * Add the new vendor or update the vendor
	 */

	public Vendor addVendor(Vendor v) throws RemoteException{
		return _addVendor(v);
	}

	private Vendor _addVendor(Vendor v){
		if(v==null) return null;
		try{
			// An id of exactly -1 marks a vendor that is not yet stored. It is inserted, and v
			// becomes the object _addNewEntry returns. Any other id, null included, is saved
			// through _updateEntry. Failures are logged and the vendor is returned as it was.
			if(v.getId()!=null && v.getId().intValue()==-1)
				v = (Vendor)_addNewEntry(v);
			else
				_updateEntry(v);
		}catch(Exception ex){
			BbServiceManager.getLogService().logError("Error adding vendor ",ex);
		}
		return v;
	}

	/**
	 * Remove the vendor from the database
	 */

	public void removeVendorById(Integer id) throws RemoteException{
		_removeVendorById(id);
	}


	private void _removeVendorById(Integer id){
		if(id==null) return;
		try{
			// Deletes by class and id; a null id is ignored.
			_removeEntry(Class.forName("com.melnofen.webcas.ecomm.Vendor"),id);
			}catch(Exception ex){
				BbServiceManager.getLogService().logError("Error removing vendor",ex);
			}
	}

	/**
	 * Get the vendor according to its id
	 */

	public Vendor getVendorById(Integer id) throws RemoteException{
		return _getVendorById(id);
	}

	private Vendor _getVendorById(Integer id){
		if(id==null) return null;
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Vendor c where id=$1";
		try{
			return (Vendor)_getDataById(osqlstr,id);
			}catch(Exception ex){
				BbServiceManager.getLogService().logError("Error getting vendor by id ",ex);
				return null;
			}
	}
	
	private Vendor _getVendorByVendorName(String vName){
		if(vName==null) return null;
		// Uses an exact name match through _getDataByName; getVendorByVendorName exposes it.
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Vendor c where name=$1";
		try{
			return (Vendor)_getDataByName(osqlstr,vName);
			}catch(Exception ex){
				BbServiceManager.getLogService().logError("Error getting vendor by name ",ex);
				return null;
			}
	}
	/**
	 * Get the vendors according to the userpk
	 */

	public Vector getVendorByUserId(Integer id) throws RemoteException{
		return _getVendorByUserId(id);
	}
	public Vendor getVendorByVendorName(String vendorName) throws RemoteException{
		return _getVendorByVendorName(vendorName);
	}
	
	private Vector _getVendorByUserId(Integer id){
		if(id==null) return null;
		Vector param = new Vector();
		// One user can own several vendors, so all matches are copied into a Vector and null
		// entries are skipped. A null table from the query logs 'not found' and returns null,
		// while a query exception is logged and leaves an empty Vector.
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Vendor c where c.userPk=$1";
		param.add(id);
		Vector result = new Vector();
		try{
			OrderedHashtable vlist = _getDataTable(osqlstr,param);
			if(vlist==null){
				BbServiceManager.getLogService().logError("Vendor with user id "+id+" not found.");
				return null;
			}
			Vendor tmpv = null;
			for (int i=0;i<vlist.size();i++){
				tmpv = (Vendor)vlist.getValueAt(i);
				if(tmpv!=null) result.addElement(tmpv);
			}
			}catch(Exception ex){
				BbServiceManager.getLogService().logError("Error getting vendor by user id ",ex);
			}
		return result;
	}

	/**
	 * get the fulfillment center list in one domain
	 */

	public OrderedHashtable getFulfillmentCenterList(Integer domain_id) throws RemoteException{
		return _getFulfillmentCenterList(domain_id);
	}

	private OrderedHashtable _getFulfillmentCenterList(Integer domain_id){
		if(domain_id==null) return null;
		String oqlstr= null;
		Vector param =new Vector();
		
		// A null domain id returns null. Otherwise the result holds the centers whose domain
		// matches.
		oqlstr = "select c from com.melnofen.webcas.ecomm.FulfillmentCenter c where domain=$1";
		param.add(domain_id);

		try{
			return _getDataTable(oqlstr,param);
			}catch(Exception e){
				BbServiceManager.getLogService().logError("Error getting fulfillmentCenter List ",e);
				return null;
			}
	}

	/**
	 * Get the vendors of the fulfillment memberships of one vendor
	 */

	public OrderedHashtable getVendorFulfillmentCenterList(Integer vendor_id) throws RemoteException{
		return _getVendorFulfillmentCenterList(vendor_id);
	}

	private OrderedHashtable _getVendorFulfillmentCenterList(Integer vendor_id){
		if(vendor_id==null) return null;
		String oqlstr= null;
		Vector param =new Vector();
		
		oqlstr = "select c from com.melnofen.webcas.ecomm.FulfillmentMembership c where vendor.id=$1";
		param.add(vendor_id);

		try{
			// Reads the FulfillmentMembership rows for the vendor and returns the vendor of each
			// one, stored by vendor id, so repeats collapse into one entry. Memberships without a
			// vendor are skipped.
			OrderedHashtable ffm =  _getDataTable(oqlstr,param);
			OrderedHashtable vendors= new OrderedHashtable();
			FulfillmentMembership fm=null;

			for(int i=0;ffm!=null && i<ffm.size();i++){
				fm=(FulfillmentMembership)ffm.getValueAt(i);
				if(fm!=null && fm.getVendor()!=null)
					vendors.put(fm.getVendor().getId(),fm.getVendor());
			}
			
			
			return vendors;
			}catch(Exception e){
				BbServiceManager.getLogService().logError("Error getting vendor fulfillment list",e);
				return null;
			}

	}

	/**
	 * add a new fulfillmentcenter or update the old fulfillmentcenter
	 */


	public FulfillmentCenter addFulfillmentCenter(FulfillmentCenter v) throws RemoteException{
		return _addFulfillmentCenter(v);
	}

	private FulfillmentCenter _addFulfillmentCenter(FulfillmentCenter v){
		if(v==null) return null;
		try{
			// Uses the same -1 rule as _addVendor: -1 inserts, and any other id updates. Errors
			// are logged, not thrown.
			if(v.getId()!=null && v.getId().intValue()==-1)
				v = (FulfillmentCenter)_addNewEntry(v);
			else
				_updateEntry(v);
		}catch(Exception ex){
			BbServiceManager.getLogService().logError("Error adding vendor ",ex);
		}
		return v;
	}

	/**
	 * Remove the fulfillmentcenter from the database
	 */

	public void removeFulfillmentCenterById(Integer id) throws RemoteException{
		_removeFulfillmentCenterById(id);
	}


	private void _removeFulfillmentCenterById(Integer id){
		if(id==null) return;
		try{
			_removeEntry(Class.forName("com.melnofen.webcas.ecomm.FulfillmentCenter"),id);
			}catch(Exception ex){
				BbServiceManager.getLogService().logError("Error removing vendor",ex);
			}
	}

	/**
	 * Get the fulfillmentcenter according to its id
	 */

	public FulfillmentCenter getFulfillmentCenterById(Integer id) throws RemoteException{
		return _getFulfillmentCenterById(id);
	}

	private FulfillmentCenter _getFulfillmentCenterById(Integer id){
		if(id==null) return null;
		String osqlstr = "select c from com.melnofen.webcas.ecomm.FulfillmentCenter c where id=$1";
		try{
			// A null id returns null. A lookup error is logged and also returns null.
			return (FulfillmentCenter)_getDataById(osqlstr,id);
			}catch(Exception ex){
				BbServiceManager.getLogService().logError("Error getting fulfillment center by id ",ex);
				return null;
			}
	}


	public BbProductKey getAvailableProductKey(Integer userPk, Integer prod_id) throws RemoteException{
		// Takes the first untaken key of the product: no user, with isAll FALSE. It then marks the
		// key taken, assigns it to userPk, stamps dtModified if unset and saves it. No available
		// key returns null, and a save failure is logged and rethrown as a RemoteException.
		OrderedHashtable pk_table = getProductKeyTable(null,prod_id,Boolean.FALSE);
		if(pk_table==null || pk_table.size()<1)
			return null;
		BbProductKey tmpkey=(BbProductKey)pk_table.getValueAt(0);
		if(tmpkey==null) return null;
		tmpkey.setIsTaken(Boolean.TRUE);
		tmpkey.setUserPk(userPk);
		if(tmpkey.getDtModified()==null) 
			tmpkey.setDtModified(new Date());
		try {
			_updateEntry(tmpkey);
		} catch (Exception ex){
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.getAvailableProductKey: ", ex);
			throw new RemoteException("Could not take product key",ex);
		}
		return tmpkey;
	}
	/**
	 * get the product key table according to the product Id 
	 * isAll means whether we get all key table or the available 
	 * keys
	 */

	public OrderedHashtable getProductKeyTable(String user_name,Integer prod_id, Boolean isAll) throws RemoteException{

		Vector param =new Vector();
		String oqlstr=null;
		// A key is given to a user by the pk1 of his Blackboard user (getAvailableProductKey), so
		// the login name is looked up first.
		Integer user_pk=null;
		if(user_name!=null) {
			try{
				// A user name that cannot be loaded logs an error and returns null before any key
				// query runs.
				UserDbLoader userLoader=(UserDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("UserDbLoader");
				user_pk=new Integer(((PkId)userLoader.loadByUserName(user_name).getId()).getPk1());
			}catch(Exception e){
				BbServiceManager.getLogService().logError("Error getting product keys",e);
				return null;
			}
		}
		// isAll FALSE restricts the result to keys with isTaken=0, while TRUE or null returns
		// every key. Example: isAll FALSE with a user name binds [user_pk, prod_id] to '...
		// userPk=$1 and prodId=$2 and isTaken=0'.
		if(isAll!=null && isAll.booleanValue()==false) {
			if(user_name!=null) {
				oqlstr = "select c from com.melnofen.webcas.ecomm.BbProductKey c where userPk=$1 and prodId=$2 and isTaken=0";
				param.add(user_pk);
				param.add(prod_id);
			} else {
				oqlstr = "select c from com.melnofen.webcas.ecomm.BbProductKey c where prodId=$1 and isTaken=0";
				param.add(prod_id);
			}
		} else {
			if(user_name!=null) {
				oqlstr = "select c from com.melnofen.webcas.ecomm.BbProductKey c where userPk=$1 and prodId=$2";
				param.add(user_pk);
				param.add(prod_id);
			} else {
				oqlstr = "select c from com.melnofen.webcas.ecomm.BbProductKey c where prodId=$1";
				param.add(prod_id);
			}
		}
		try{
			return _getDataTable(oqlstr,param);
		}catch(Exception e){
			BbServiceManager.getLogService().logError("Error getting product keys",e);
			return null;
		}

	}

	/**
	 * set the product key table, the Vector should have at least one entry in order to use it 
	 * to identify the product
	 */
	public void setProductKeyTable(Vector newpks) throws RemoteException{
		// A null or empty Vector is logged and ignored, and a null first entry throws. Each
		// non-null key is then inserted one at a time with _addNewEntry. The first failure stops
		// the loop and is rethrown as a RemoteException carrying its message.
		if(newpks==null || newpks.size()==0 ){
			BbServiceManager.getLogService().logError("No keys to set");
			return;
		}
		BbProductKey tmp_key=(BbProductKey)newpks.elementAt(0);
		if(tmp_key==null) throw new RemoteException("Your key is not associated with any prdocut");
		tmp_key.getProdId();
		try {
			
			for (int i=0;i<newpks.size();i++){
				tmp_key=(BbProductKey)newpks.elementAt(i);
				if(tmp_key!=null)
					tmp_key=(BbProductKey)_addNewEntry(tmp_key);
			}
		}catch(Exception e) {
			BbServiceManager.getLogService().logError(e.getMessage());
			throw new RemoteException(e.getMessage());
		}

	}

	/**
	 * get the inventory according to the product id
	 * each product should have one inventory
	 */
	public Inventory getInventoryByProductId(Integer prod_id) throws RemoteException{
		return _getInventoryByProductId(prod_id);
	}

	private Inventory _getInventoryByProductId(Integer prod_id){
		if(prod_id==null) return null;
		String oqlstr= null;
		Vector param =new Vector();
		
		oqlstr = "select c from com.melnofen.webcas.ecomm.Inventory c where c.product.id = $1";
		param.add(prod_id);

		try{
			// _getDataById binds the product id as $1 against the product.id path. The lookup
			// therefore finds the inventory attached to that product, not one with that id.
			BasicEntity be = _getDataById(oqlstr,prod_id);
			if(be==null) return null;
			return (Inventory)be;
			}catch(Exception e){
				BbServiceManager.getLogService().logError("Error getting Inventory for product "+prod_id+":",e);
				return null;
			}
	}

	/**
	 * add a new inventory or update the old inventory
	 */


	public Inventory addInventory(Inventory inv) throws RemoteException{
		return _addInventory(inv);
	}

	private Inventory _addInventory(Inventory inv){
		if(inv==null) return null;
		try{
			// Uses the same -1 rule as _addVendor: -1 inserts, and any other id updates. Errors
			// are logged, and the inventory is returned as it was.
			if(inv.getId()!=null && inv.getId().intValue()==-1)
				inv = (Inventory)_addNewEntry(inv);
			else
				_updateEntry(inv);
		}catch(Exception ex){
			BbServiceManager.getLogService().logError("Error adding/updating vendor ",ex);
		}
		return inv;
	}

	/**
	 * Remove the inventory from the database
	 */

	public void removeInventoryById(Integer id) throws RemoteException{
		_removeInventoryById(id);
	}


	private void _removeInventoryById(Integer id){
		if(id==null) return;
		try{
			_removeEntry(Class.forName("com.melnofen.webcas.ecomm.Inventory"),id);
			}catch(Exception ex){
				BbServiceManager.getLogService().logError("Error removing vendor",ex);
			}
	}

	/**
	 * return all the orphaned products which does not belong to any category
	 */
	
	public OrderedHashtable getOrphanedProductTable(Integer domain_id) throws RemoteException{
		try {
			return _getOrphanedProductTable(domain_id);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error getting orphaned product table ",ex);
			return null;
		}
	}

	private OrderedHashtable _getOrphanedProductTable(Integer domain_id)  throws PersistenceException{
 		if(domain_id==null) return null;

		// Loads every product, deleted ones included, and keeps those whose category list is null
		// or empty, stored by product id. It judges by each product's loaded category list,
		// whereas _loadProductWithNoCategory queries ProductMembership. A null domain id returns
		// null.
		OrderedHashtable all_prods =_loadAllProductTableByDomain(domain_id);
		OrderedHashtable result_prods=new OrderedHashtable();
		BbProduct prod=null;

		for (int i=0;all_prods!=null&& i<all_prods.size();i++){
				prod=(BbProduct)all_prods.getValueAt(i);
				if(prod!=null && (prod.getCategoryList()==null||prod.getCategoryList().size()==0))
					result_prods.put(prod.getId(),prod);
		}

		return result_prods;
	}
	/**
	 * get the order list according to the status, Or provide the start time and end time
	 */

	public OrderedHashtable getOrderList(String status, Date start, Date end, Integer vendorId) throws RemoteException{
		try {
			return _getOrderList(status,start,end, vendorId);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}
	private OrderedHashtable _getOrderList(String status, Date start, Date end, Integer vendorId) throws PersistenceException{
		Vector params = new Vector();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c";
		// The filters are tried in this order: status, both dates, start only, end only, then
		// vendor alone. A vendor id joins whichever branch runs and takes the next placeholder
		// number. Example: status 'paid' with vendor 7 gives '... where c.status=$1 and
		// c.vendorPk=$2' with ['paid', 7], and any dates passed are not used.
		if(status!=null){
			params.addElement(status);
			osqlstr = osqlstr+" where c.status=$1" ;
			if(vendorId!=null) {
				params.addElement(vendorId);
				osqlstr = osqlstr+" and c.vendorPk=$2";
			}
		} else if((start!=null) && (end!=null)){
			params.addElement(start);
			params.addElement(end);
			osqlstr = osqlstr +" where c.orderTime >= $1 and c.orderTime <= $2";
			if(vendorId!=null) {
				params.addElement(vendorId);
				osqlstr = osqlstr+" and c.vendorPk=$3";
			}
		} else if(start!=null){
			params.addElement(start);
			osqlstr = osqlstr +" where c.orderTime >= $1";
			if(vendorId!=null) {
				params.addElement(vendorId);
				osqlstr = osqlstr+" and c.vendorPk=$2";
			}
		} else if(end!=null){
			params.addElement(end);
			osqlstr = osqlstr +" where c.orderTime <= $1";
			if(vendorId!=null) {
				params.addElement(vendorId);
				osqlstr = osqlstr+" and c.vendorPk=$2";
			}
		} else if(vendorId!=null){
			params.addElement(vendorId);
			osqlstr = osqlstr+" where c.vendorPk=$1";
		
	}
		try {
			return _getDataTable(osqlstr,params);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error getting the order list: ", ex);
			return null;
		}
	}

	public OrderedHashtable getOrderListByAuthCode(String authCode, Integer vendorId) throws RemoteException{
		try {
			return _getOrderListByAuthCode(authCode,vendorId);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}


	public OrderedHashtable getOrderListByPreAuthId(String searchText, Integer vendorId) throws RemoteException{
		try {
			return _getOrderListByPreAuthId(searchText,vendorId);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}
	private OrderedHashtable _getOrderListByPreAuthId(String searchText, Integer vendorId){
		Vector params = new Vector();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c";
		// Matches the text anywhere in preAuthId: 'A12' becomes '%A12%'. With no text, the vendor
		// alone filters, and with neither, every invoice is returned.
		if(searchText!=null){
			params.addElement("%"+searchText+"%");
			osqlstr = osqlstr+" where c.preAuthId like $1" ;
			if(vendorId!=null) {
				params.addElement(vendorId);
				osqlstr = osqlstr+" and c.vendorPk=$2";
			}
		} else if(vendorId!=null){
			params.addElement(vendorId);
			osqlstr = osqlstr+" where c.vendorPk=$1";
		}
		try {
			return _getDataTable(osqlstr,params);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error getting the order list: ", ex);
			return null;
		}
	
	}

	private OrderedHashtable _getOrderListByAuthCode(String authCode, Integer vendorId) throws RemoteException{
		Vector params = new Vector();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c";
		// Follows the same pattern as the preAuthId search but on authCode, with the vendor as $2
		// when both are given.
		if(authCode!=null){
			params.addElement("%"+authCode+"%");
			osqlstr = osqlstr+" where c.authCode like $1" ;
			if(vendorId!=null) {
				params.addElement(vendorId);
				osqlstr = osqlstr+" and c.vendorPk=$2";
			}
		} else if(vendorId!=null){
			params.addElement(vendorId);
			osqlstr = osqlstr+" where c.vendorPk=$1";
	}
		try {
			return _getDataTable(osqlstr,params);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error getting the order list: ", ex);
			return null;
		}
	}

	public OrderedHashtable getOrderListByOrderNum(String orderNum, Integer vendorId) throws RemoteException{
		try {
			return _getOrderListByOrderNum(orderNum,vendorId);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}

	private OrderedHashtable _getOrderListByOrderNum(String orderNum, Integer vendorId)throws RemoteException{
		Vector params = new Vector();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c";
		// Compares the order number with the invoice id through LIKE: '45' becomes '%45%' and
		// matches any id containing those digits.
		if(orderNum!=null){
			params.addElement("%"+orderNum+"%");
			osqlstr = osqlstr+" where c.id like $1" ;
			if(vendorId!=null) {
				params.addElement(vendorId);
				osqlstr = osqlstr+" and c.vendorPk=$2";
			}
		} else if(vendorId!=null){
			params.addElement(vendorId);
			osqlstr = osqlstr+" where c.vendorPk=$1";
		
	}
		try {
			return _getDataTable(osqlstr,params);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error getting the order list: ", ex);
			return null;
		}
	}


	public OrderedHashtable getOrderListByProductId(String prodId, Integer vendorId) throws RemoteException{
		try {
			return _getOrderListByProductId(prodId,vendorId);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}
	
	private OrderedHashtable _getOrderListByProductId(String prodId, Integer vendorId) throws RemoteException{
		Vector params = new Vector();
		// Starts from OrderMembership so the filter can reach the order record's productId while
		// the result holds the linked invoices. The vendor is compared on the order record, not on
		// the invoice.
		String osqlstr = "select c.invoice from com.melnofen.webcas.ecomm.OrderMembership c";
		if(prodId!=null){
			params.add("%"+prodId+"%");
			osqlstr = osqlstr+" where c.orderRecord.productId like $1" ;
			if(vendorId!=null) {
				params.add(vendorId);
				osqlstr = osqlstr+" and c.orderRecord.vendor = $2";
			}
		} else if(vendorId!=null){
			params.addElement(vendorId);
			osqlstr = osqlstr+" where c.orderRecord.vendor=$1";
	}
		try {
			return _getDataTable(osqlstr,params);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error getting the order list: ", ex);
			return null;
		}
	}

	public OrderedHashtable getOrderListByProductName(String prodName, Integer vendorId) throws RemoteException{
		try {
			return _getOrderListByProductName(prodName,vendorId);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}
	private OrderedHashtable _getOrderListByProductName(String prodName, Integer vendorId)  throws RemoteException{
		Vector params = new Vector();
		// Works like the product id search, with the pattern applied to the order record's
		// productName.
		String osqlstr = "select c.invoice from com.melnofen.webcas.ecomm.OrderMembership c";
		if(prodName!=null){
			params.add("%"+prodName+"%");
			osqlstr = osqlstr+" where c.orderRecord.productName like $1" ;
			if(vendorId!=null) {
				params.add(vendorId);
				osqlstr = osqlstr+" and c.orderRecord.vendor = $2";
			}
		} else if(vendorId!=null){
			params.addElement(vendorId);
			osqlstr = osqlstr+" where c.orderRecord.vendor=$1";
		}
		try {
			return _getDataTable(osqlstr,params);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error getting the order list: ", ex);
			return null;
		}
	}
	public OrderedHashtable getOrderListByUserId(Integer userId, Integer vendorId) throws RemoteException{
		try {
			return _getOrderListByUserId(userId,vendorId);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}
	private OrderedHashtable _getOrderListByUserId(Integer userId, Integer vendorId) throws RemoteException{
		Vector params = new Vector();
		String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c";
		if(userId!=null){
			// Turns userId into a pattern: 12 becomes '%12%', so LIKE matches any userPk whose
			// digits contain 12.
			params.addElement("%"+userId+"%");
			osqlstr = osqlstr+" where c.userPk like $1" ;
			if(vendorId!=null) {
				params.addElement(vendorId);
				osqlstr = osqlstr+" and c.vendorPk=$2";
			}
		} else if(vendorId!=null){
			params.addElement(vendorId);
			osqlstr = osqlstr+" where c.vendorPk=$1";
	}
		try {
			return _getDataTable(osqlstr,params);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error getting the order list: ", ex);
			return null;
		}
	}

	public OrderedHashtable getOrderListByVendorName(String vendorName) throws RemoteException{
		try {
			return _getOrderListByVendorName(vendorName);
		} catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error in ProductManagerServerImpl.getOrderList: ", ex);
			return null;
		}
	}

	private OrderedHashtable _getOrderListByVendorName(String vendorName) throws RemoteException{
		try {
			Vector vendorParam = new Vector();
			// Finds the vendors whose name contains the text first, then joins their ids with
			// commas into the invoice query text. One vendor with id 4 gives 'where c.vendorPk =
			// 4', and vendors 4 and 9 give 'where c.vendorPk in (4,9)'.
			String vendorOsql = "select v from com.melnofen.webcas.ecomm.Vendor v where v.name like $1";
			vendorParam.add("%"+vendorName+"%");
			OrderedHashtable vendors=_getDataTable(vendorOsql,vendorParam);
			Vendor vendor;
			String osqlParams="";
			for(int i=0;i<vendors.size();i++) {
				vendor = (Vendor)vendors.getValueAt(i);
				if(i>0) osqlParams = osqlParams+",";
				osqlParams = osqlParams+vendor.getId();
			}
			
			String osqlstr = "select c from com.melnofen.webcas.ecomm.Invoice c";
			if(vendors.size()>0){
				if(vendors.size()==1) 
					osqlstr=osqlstr +" where c.vendorPk = "+osqlParams;
				else osqlstr=osqlstr +" where c.vendorPk in ("+osqlParams+")";
			} else {
				// With no matching vendor, the method returns null without running the invoice
				// query.
				return null;
			}
			return _getDataTable(osqlstr,new Vector());
		}catch (Exception ex) {
			BbServiceManager.getLogService().logError("Error getting the order list: ", ex);
			return null;
		}
	}



	/**
	 * remove an order from the databse
	 */
	public void removeOrderById(Integer orderId) throws RemoteException {
		_removeOrderById(orderId);
	}

	private void _removeOrderById(Integer orderId){
		if(orderId==null) return;
			Database db = null;
			QueryResults results = null;
			Invoice inv=null;
			try {	
			db = JDOUtil.getDefaultDB();
			db.begin();
			// Walks the invoice's memberships inside the same transaction and removes each
			// membership and its order record before the invoice. The whole order goes in one
			// commit, or, after rollback on any error, nothing does.
			String osqlstr = "select m from com.melnofen.webcas.ecomm.OrderMembership m where invoice=$1";	
			Query oql=db.getOQLQuery(osqlstr);
			oql.bind(orderId);
			results = oql.execute();
			while(results.hasMore()) {
                        OrderMembership orderMem = (OrderMembership)results.next();
			OrderRecord orderRecord = orderMem.getOrderRecord();
			db.remove(orderMem);
			db.remove(orderRecord);
			}
			// Deletes the invoice itself last, only when the load by orderId returns an object.
			BasicEntity tmp_be=(BasicEntity)db.load(Class.forName("com.melnofen.webcas.ecomm.Invoice"),orderId);
			if(tmp_be!=null) db.remove(tmp_be);
			db.commit();
			db.close();

			}catch (Exception e){
			BbServiceManager.getLogService().logError("Error removing invoice",e);
			_rollbackAndClose(db);
			
			}
		}
	
	/**
	 * Method to get the BbProduct based on the productName name passed.
	 * Returns the first object from the vector object retured. Otherwise null
	 */
	public BbProduct getProductByName(String prodName) throws RemoteException {
		return _getProductByName(prodName);
	}

	private BbProduct _getProductByName(String prodName) {
		if(prodName==null) {
			return null;
		}		
		// Uses an exact name match. If several products share the name, only the first entry is
		// returned, and a query failure is logged and returns null.
		String osqlstr= "select c from com.melnofen.webcas.ecomm.BbProduct c where name=$1";
		BbProduct bbProduct = null; 
		try{
			Vector params = new Vector();
			params.add(prodName);
			OrderedHashtable prodList=_getDataTable(osqlstr,params);
			if(prodList!=null && prodList.size()>0) bbProduct = (BbProduct)prodList.getValueAt(0);
			}catch(Exception e){
				BbServiceManager.getLogService().logError("Error getting Product by Name ",e);	
			}
			return bbProduct;
	}
	/**
	 * Gives each step its own try, so close still runs when rollback fails, and both errors are
	 * dropped. A null db does nothing.
	 */
	private static void _rollbackAndClose(Database db){
		if(db==null) return;
		try{ db.rollback(); }catch(Exception e){}
		try{ db.close(); }catch(Exception e){}
	}
	/**
	 * These Class caches are used in the db.load calls above. Each is filled through loadClass on
	 * first use and reused after that.
	 */
	static Class bbProductClass;
	static Class vendorClass;
	static Class categoryClass;
	static Class invoiceClass;
	static Class orderRecordClass;
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError. That is an Error rather than an
	 * Exception, so it passes through the callers' catch (Exception) blocks.
	 */
	static Class loadClass(String className){
		try{
			return Class.forName(className);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
