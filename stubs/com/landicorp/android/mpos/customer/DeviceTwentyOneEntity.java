// Stand-in for the landicorp mPOS SDK's DeviceTwentyOneEntity
// (com.landicorp.android.mpos.customer), which can't be had: the device information of the
// UnionPay rule 21 that onReceiveTwentyOneInfo hands over; LIANDI_PayManger reads none of it.
package com.landicorp.android.mpos.customer;

public class DeviceTwentyOneEntity {
}
