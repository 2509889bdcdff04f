/*
 * Command-line client that repeatedly sends requests to the card server through ClientDataManager.
 * main sets the Blackboard context to the default virtual installation before the client is
 * created. sendTest then loops forever, sending one request every two seconds and rotating among a
 * customer lookup, an account lookup and a payment. Each result is logged with its printData
 * method.
 */
package com.melnofen.ecomm.envision.test;

import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.envision.data.AccountInfo;
import com.melnofen.ecomm.envision.data.CardCustomer;
import com.melnofen.ecomm.envision.data.WebPayment;
import com.melnofen.webcas.util.LogWriter;

import java.util.Date;

public class TestEnvisionOLCOClient {

    private static int receipt = 1000;

    public static void main(String[] args) throws Exception {
        // The client reads the server's host, port and key from the card-system settings of the installation.
        BbServiceManager.initFromSystemProps();
        // The context must be set before ClientDataManager.getInstance runs inside sendTest,
        // because the settings are read for that installation.
        BbServiceManager.getContextManager().setContext(((VirtualInstallationManager) BbServiceManager.lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());
        Date start = new Date();
        sendTest();
        // sendTest returns only when ClientDataManager.getInstance throws, so this timing line is
        // logged only in that case.
        LogWriter.logPerf("Send a Date to Server", start);
    }

    private static void sendTest() {
        ClientDataManager client_datamgr;
        int idx = 1;

        try {
            client_datamgr = ClientDataManager.getInstance();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }


        // Cycles through customer info, account info and payment requests
        while(true) {
            idx++;
            // idx starts at 1 and is incremented first, so the rotation runs payment (2), then
            // customer (0), then account (1), and repeats.
            int mo = idx % 3;
            try {

                Thread.sleep(2000);
                Date start = new Date();

                String cust_id = "0000000000000000000518";
                EnvisionData obj = null;
                switch (mo) {
                    case 0:
                        LogWriter.logDebug(" --------------------- CustomerInfo");
                        CardCustomer cc = client_datamgr.getCardCustomer(cust_id);
                        cc.printData();
                        break;
                    case 1:
                        LogWriter.logDebug(" ---------------------- AccountInfo");
                        AccountInfo account_info = client_datamgr.getAccountInfo(cust_id, WebPayment.IDENTIFIER_CARD_NUMBER);
                        account_info.printData();
                        break;
                    case 2:
                        LogWriter.logDebug(" ---------------------- Payment");
                        WebPayment wp = new WebPayment();
                        wp.setCardNumber(cust_id);
                        // custNumber is left null; with the card-number identifier,
                        // WebPayment.service derives the customer number from this card.
                        wp.setIdentifierType(WebPayment.IDENTIFIER_CARD_NUMBER);
                        wp.setFundNumber(1);
                        wp.setAmount(10000);
                        wp.setCcardNumber("1234000000000000000000");
                        wp.setCcardExp("1209");
                        // A payment-type request with an auth number takes the updatePaymentAuth
                        // branch of WebPayment.service, not processPayment.
                        wp.setAuthNumber("123456");
                        wp.setReceiptNumber("00112233");
                        // The server's copy replaces the local object, so printData shows the
                        // returned enrichment amounts.
                        wp = client_datamgr.processWebPayment(wp);
                        wp.printData();
                        break;
                }

            } catch (Exception e) {
                // A failed request is logged and the loop continues with the next one.
                LogWriter.logDebug("Error " + e);
            }
        }

    }


}
