/*
 * Declares the remote RMI contract for the product side of the store. It covers products, product
 * types, product keys, categories, vendors, fulfillment centers, inventory, invoices and order
 * records. Every method declares RemoteException, as java.rmi requires of a Remote interface, so
 * any call can fail in transport as well as on the server. Collections come back as
 * OrderedHashtable, except getVendorByUserId, which returns a Vector. Non-remote arguments and
 * results cross the wire by serialization, so the caller and the server each hold their own copy
 * of an entity.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.ecomm.BbProduct;
import com.melnofen.webcas.ecomm.BbProductKey;
import com.melnofen.webcas.ecomm.BbProductType;
import com.melnofen.webcas.ecomm.Category;
import com.melnofen.webcas.ecomm.FulfillmentCenter;
import com.melnofen.webcas.ecomm.Inventory;
import com.melnofen.webcas.ecomm.Invoice;
import com.melnofen.webcas.ecomm.OrderRecord;
import com.melnofen.webcas.ecomm.Vendor;
import com.melnofen.webcas.util.OrderedHashtable;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

/**
 * Extending Remote lets a client in another JVM call these methods through an RMI stub. Only the
 * methods declared here can be reached that way, whatever else an implementing class offers.
 */
public interface ProductManagerServer extends Remote {
    public BbProduct getProductById(Integer productId) throws RemoteException;
    public BbProduct getProductByProductId(String id) throws RemoteException;
    /**
     * The existence checks return a boxed Boolean rather than boolean, so a result the caller
     * auto-unboxes must not be null, or the unboxing throws a NullPointerException.
     */
    public Boolean isExistingProduct(BbProduct product) throws RemoteException;
    public Boolean isExistingCategory(Category cat) throws RemoteException;
    public OrderedHashtable getProductList(Integer filter) throws RemoteException;
    public OrderedHashtable getProductListForVendor(Integer vendorId) throws RemoteException;
    public OrderedHashtable loadProductWithNoCategory(Integer filter) throws RemoteException;
    public OrderedHashtable getAvailableProductList(Integer filter) throws RemoteException;
    public OrderedHashtable getAvailableProductListByName(String productName, Integer filter) throws RemoteException;
    public OrderedHashtable getProductListByName(Integer filter) throws RemoteException;
    public OrderedHashtable getProductListByPrice(Integer filter) throws RemoteException;
    public OrderedHashtable getProductListByVendor(Integer vendorId) throws RemoteException;
    public OrderedHashtable getProductListByDomain(Integer domainId) throws RemoteException;
    public OrderedHashtable getProductListByFfCenter(Integer ffCenterId) throws RemoteException;
    public OrderedHashtable getProductTypeListByDomain(Integer domainId) throws RemoteException;
    public BbProductType getProductTypeById(Integer ptId) throws RemoteException;
    public BbProductType getProductTypeByProductTypeId(String ptId) throws RemoteException;
    public BbProductType getProductTypeByName(String name) throws RemoteException;
    /**
     * This overload differs from the Category overload below only in parameter type, so a bare
     * null argument does not compile as ambiguous. The caller must cast it, for example
     * getSpecialItems((Integer) null).
     */
    public OrderedHashtable getSpecialItems(Integer dummy) throws RemoteException;
    public OrderedHashtable getSpecialItems(Category aCategory) throws RemoteException;
    public OrderedHashtable getNonSpecialItems(Category aCategory) throws RemoteException;
    public OrderedHashtable getOrphanedProductTable(Integer dummy) throws RemoteException;
    /**
     * The add methods take an entity and return one of the same type. A serializable argument
     * reaches the server as a copy, so the caller sees server-side changes to it only through the
     * returned object.
     */
    public BbProduct addNewProduct(BbProduct aProduct) throws RemoteException;
    public BbProductType addNewProductType(BbProductType product) throws RemoteException;
    public Category addNewCategory(Category category) throws RemoteException;
    public BbProductKey addNewProductKey(BbProductKey pCode) throws RemoteException;
    /**
     * The update and remove methods return void, so the caller gets nothing back and keeps only
     * the copy it sent.
     */
    public void updateProduct(BbProduct product) throws RemoteException;
    public void updateVendor(Vendor vendor) throws RemoteException;
    public void updateCategory(Category cat) throws RemoteException;
    public void updateProductKey(BbProductKey key) throws RemoteException;
    public BbProductKey getAvailableProductKey(Integer productId, Integer quantity) throws RemoteException;
    public OrderedHashtable getChildCategories(Integer purchasable)
            throws RemoteException;
    public OrderedHashtable getCategoryItems(Integer id) throws RemoteException;
    public OrderedHashtable loadProductTableByFilter(Integer categoryId, Integer filter)
            throws RemoteException;
    public Category getRootCategory() throws RemoteException;
    public Category getCategoryObjectById(Integer categoryId)
            throws RemoteException;
    public OrderedHashtable loadProductTableSearchByName(String p_name, Integer p_orphanFlag)
            throws RemoteException;
    public OrderedHashtable loadProductTableSearchById(String productId, Integer p_orphanFlag)
            throws RemoteException;
    public OrderedHashtable getCategoryTable() throws RemoteException;
    public OrderedHashtable getCategoryHierarchyTable() throws RemoteException;
    public Category getCategoryById(Integer categoryId) throws RemoteException;
    public OrderedHashtable getOrderedCategoryList() throws RemoteException;
    public Category getCategoryByNameForErrorCheck(String categoryName)
            throws RemoteException;
    /**
     * As with getSpecialItems, the two removeReviveProduct overloads differ only in their first
     * parameter's type. A call such as removeReviveProduct(null, Boolean.TRUE) is therefore
     * ambiguous and needs a cast to Integer or OrderedHashtable.
     */
    public void removeReviveProduct(Integer prodId, Boolean remove) throws RemoteException;
    public void removeReviveProduct(OrderedHashtable products, Boolean remove)
            throws RemoteException;
    public void removeProductById(Integer productId) throws RemoteException;
    public Invoice addNewInvoice(Invoice anInvoice) throws RemoteException;
    public Invoice getInvoiceById(Integer invoiceId) throws RemoteException;
    public Invoice getInvoiceByOrderRecordId(Integer orderId) throws RemoteException;
    public void updateInvoice(Invoice anInvoice) throws RemoteException;
    public void removeCategory(Integer catId) throws RemoteException;
    public OrderedHashtable searchProductTable(String productName,
                                               String productId, Integer id) throws RemoteException;
    public OrderedHashtable getProductKeyTable(String productId, Integer quantity, Boolean sold)
            throws RemoteException;
    /**
     * The raw Vector declares no element type, so the compiler checks nothing about what the
     * caller puts in it. Whatever it holds must also be serializable to survive the remote call.
     */
    public void setProductKeyTable(Vector keys) throws RemoteException;
    public void updateOrderRecord(OrderRecord aOrderRecord)
            throws RemoteException;
    public OrderRecord getOrderRecordById(Integer orderRecordId)
            throws RemoteException;
    public OrderedHashtable getCurrentVendorList(Integer filter)
            throws RemoteException;
    public OrderedHashtable getDeletedVendorList(Integer filter)
            throws RemoteException;
    public OrderedHashtable getAllVendorList() throws RemoteException;
    public Vendor addVendor(Vendor vendor) throws RemoteException;
    public void removeVendorById(Integer vendorId) throws RemoteException;
    public Vendor getVendorById(Integer vendorId) throws RemoteException;
    /**
     * This is the only lookup here that returns a Vector instead of a single object or an
     * OrderedHashtable, so one user id may yield several vendors.
     */
    public Vector getVendorByUserId(Integer userId) throws RemoteException;
    public Vendor getVendorByVendorName(String name) throws RemoteException;
    /**
     * The three getOrderList overloads take two, three and four parameters. Calls with null
     * arguments still resolve by count, for example getOrderList(null, null) picks this two-Date
     * form.
     */
    public OrderedHashtable getOrderList(Date startDate, Date endDate)
            throws RemoteException;
    public OrderedHashtable getOrderList(Date startDate, Date endDate,
                                         Boolean forReport) throws RemoteException;
    public OrderedHashtable getOrderRecordListByVendor(Integer vendorId, Date startDate, Date endDate)
            throws RemoteException;
    public OrderedHashtable getOrderRecordListByFfcenter(Integer fId, Date startDate, Date endDate)
            throws RemoteException ;
    public OrderedHashtable getFulfillmentCenterList(Integer filter)
            throws RemoteException;
    public OrderedHashtable getVendorFulfillmentCenterList(Integer vendorId)
            throws RemoteException;
    public FulfillmentCenter addFulfillmentCenter(FulfillmentCenter vendor)
            throws RemoteException;
    public void removeFulfillmentCenterById(Integer vendorId)
            throws RemoteException;
    public FulfillmentCenter getFulfillmentCenterById(Integer vendorId)
            throws RemoteException;
    public Inventory getInventoryByProductId(Integer invId)
            throws RemoteException;
    public Inventory addInventory(Inventory anInventory) throws RemoteException;
    public void removeInventoryById(Integer vendorId) throws RemoteException;
    public OrderedHashtable getOrderList(String criteria_type,
                                         Date startDate, Date endDate, Integer criteria_value) throws RemoteException;

    public OrderedHashtable getOrderListByAuthCode(String authCode,
                                                   Integer filter) throws RemoteException;
    public OrderedHashtable getOrderListByOrderNum(String orderNum,
                                                   Integer filter) throws RemoteException;
    public OrderedHashtable getOrderListByProductId(String productId,
                                                    Integer filter) throws RemoteException;
    public OrderedHashtable getOrderListByProductName(String productName,
                                                      Integer filter) throws RemoteException;
    public OrderedHashtable getOrderListByUserId(Integer userId,
                                                 Integer filter) throws RemoteException;
    public OrderedHashtable getOrderListByVendorName(String vendorName)
            throws RemoteException;
    public void removeOrderById(Integer orderId) throws RemoteException;
    /**
     * Invoice.Status is a type nested in Invoice, and its value travels by serialization like the
     * other arguments.
     */
    public void updateInvoiceStatus(Integer invoiceId, Invoice.Status status)
            throws RemoteException;
    public BbProduct getProductByName(String name) throws RemoteException;
    /**
     * The pre-auth id is a String but productId is an Integer here, whereas
     * getOrderListByProductId takes its product id as a String.
     */
    public OrderedHashtable getOrderListByPreAuthId(String preAuthId,
                                                    Integer productId) throws RemoteException ;
    public OrderedHashtable getAvailableChildCategories(Integer id) throws RemoteException ;

}
