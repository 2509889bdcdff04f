/*
 * Keeps two static, process-wide stores: a first-in-first-out list of pending transactions, and a
 * pool of transactions keyed by integer id. Callers read the head of the list, may replace it in
 * place, and delete it when done. All methods except isInPool lock on the class.
 */
package com.melnofen.ecomm.optim.server;

import com.melnofen.webcas.util.LogWriter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TransactionQueue
{
    private static Vector transactions = new Vector(10);
    private static Hashtable tranPool = new Hashtable();

    public static synchronized void addToPool(Integer uid, Object transaction)
    {
        tranPool.put(uid, transaction);
    }

    /**
     * Scans every key and compares int values, which gives the same answer as a containsKey lookup
     * on the boxed id, but costs time in proportion to the pool size.
     */
    public static boolean isInPool(int uid)
    {
        Integer Id = uid;
        Integer tmp = null;

        Enumeration e = tranPool.keys();

        while(e.hasMoreElements())
        {
            tmp = (Integer)e.nextElement();

            if(tmp.intValue() == Id.intValue())
                return true;
        }

        return false;
    }

    public static synchronized Object deleteFromPool(int uid)
    {
        Integer Id = (Integer)uid;

        return tranPool.remove(Id);
    }

    public static synchronized boolean queueEmpty()
    {
        return transactions.isEmpty();
    }

    /**
     * Returns the head without removing it. On an empty queue Vector.firstElement throws
     * NoSuchElementException, so callers check queueEmpty first.
     */
    public static synchronized Object getTransaction()
    {
        return transactions.firstElement();
    }

    /**
     * Swaps the head for the given object while keeping it at the front. remove(0) throws if the
     * queue is empty.
     */
    public static synchronized void updateTransaction(Object transaction)
    {
        LogWriter.logDebug("In UpdateQ");
        transactions.remove(0);
        transactions.insertElementAt(transaction, 0);
        LogWriter.logDebug("Out UpdateQ");
    }

    public static synchronized void deleteTransaction()
    {
        transactions.removeElementAt(0);
    }

    /**
     * Appends at the tail, so getTransaction sees transactions in the order they were added.
     */
    public static synchronized void addTransaction(Object transaction)
    {
        transactions.addElement(transaction);
    }
}
