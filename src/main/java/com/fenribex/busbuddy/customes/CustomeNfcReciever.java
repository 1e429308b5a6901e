/*
 * Callback that reports an event code and the list index it selects.
 */
package com.fenribex.busbuddy.customes;

public interface CustomeNfcReciever {

    void onNfcDataScan(String event,int selectItem);
}
