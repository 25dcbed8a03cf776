/*
 * Holds shared string constants, storage key names and two groups of package ID strings, visible
 * without qualification in any class that implements the interface, such as PurchaseInfo.
 */
package com.solsatra.android2d.iap;

public interface IapConstants {
	/**
	 * Thirty-five key names, at indices 0 to 34.
	 */
	public static final String RMS_KEYS[] = { "rmsSMS", "Cm1zY2", "rmsPackageId",
			"rmsAvailableProfiles", "rmsRedeemUnlocked", "rmsItemUnlocked",
			"rmsPackageType", "rmsMoneySpent", "rmsPrice", "rmsProfileID", "rmsNID", "rmspdl",
			"rmssc", "rmscurrency", "rmsOID", "rmsUID", "rmsPurchaseTicket", "rmsSMSCnt", "rmslastVT",
			"rmsofflineitems", "rmslastBLType", "rmslastMoney", "rmsLastURL", "rmsLastContentID", 
			"rmslastPrxServer", "rmslastPrxPort", "rmslastBLRSURL", "rmsIAPLimitation", "rmsitemid",
			"rmsccardurl", "rmsalias", "rmsservernumber", "profileid", "rmstype", "rmsWPID" };

	/**
	 * Ten IDs kept as strings; PACKAGE_IDS_B below holds four.
	 */
	public static final String PACKAGE_IDS_A[] = { "2124", "2126", "2128", "2130",
			"3501", "3503", "3505", "3507", "3509", "3511" };
	public static final String PACKAGE_IDS_B[] = { "3477", "3479", "3481", "3483" };
}
