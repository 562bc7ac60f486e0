/*
 * Connects Google Play in-app billing, through IabHelper, to native game code. init builds the
 * helper. createIAB checks for Play services, parses a SKU list, sets the helper up once and
 * queries inventory. The inventory listener packs SKU details and owned purchases into two JSON
 * strings for native code. purchaseProduct launches a purchase only after a successful query has
 * set mHelperSetupFinish. Purchase and consume results return through native methods, and each
 * failure is posted with runOnGLThread. All state sits in static fields, which cleanup disposes of
 * and resets.
 */
package com.valtavik.purchase;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.valtavik.utils.IabHelper;
import com.valtavik.utils.IabHelper.OnConsumeFinishedListener;
import com.valtavik.utils.IabHelper.OnIabPurchaseFinishedListener;
import com.valtavik.utils.IabHelper.OnIabSetupFinishedListener;
import com.valtavik.utils.IabHelper.QueryInventoryFinishedListener;
import com.valtavik.utils.IabResult;
import com.valtavik.utils.Inventory;
import com.valtavik.utils.Purchase;
import com.valtavik.utils.Security;
import com.valtavik.utils.SkuDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TNPlayStore {
    private static final String PLAY_STORE_TAG = "PlayStore";
    /**
     * The same key goes to IabHelper in init and to Security.verifyPurchase in verifyReceipt.
     */
    static final String PLAY_STORE_BASE64ENCODED_PUBLICKEY = "YOUR_PLAY_STORE_PUBLIC_KEY";
    
    static IabHelper mIabHelper = null;
    
    static AppActivity mActivity = null;
    
    /**
     * Set true only by a successful inventory query; purchaseProduct checks it and cleanup clears
     * it.
     */
    static boolean mHelperSetupFinish = false;
    
    // (arbitrary) request code for the purchase flow
    private static final int RC_REQUEST = 10001;
    
    /**
     * Holds the last non-empty SKU JSON given to createIAB, so purchaseProduct can run setup again
     * with it.
     */
    private static String skuJson = "";

    static QueryInventoryFinishedListener mGotInventoryListener = new QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(final IabResult result,Inventory inventory) {
            Log.d(PLAY_STORE_TAG, "Query inventory finished.");

            // A failed query reaches native code on the GL thread with its response code and
            // message. If the helper is null, as after cleanup, a successful result is dropped and
            // the setup flag stays false.
            if (result.isFailure()) {
                Log.d(PLAY_STORE_TAG, "Failed to query inventory: " + result);
                mActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
		            	onQueryInventroyFailed(result.getResponse(), result.getMsg());
					}
                });
                return;
            } else if (mIabHelper == null) return;
            Log.d(PLAY_STORE_TAG, "Query inventory was successful.");

            mHelperSetupFinish = true;
            
            // 获取支持商品列表
            StringBuffer skuSb = new StringBuffer();
            List<SkuDetails> skuArrays = inventory.getAllSkuDetails();
            String skuJsonHead = "{\"SKU\":[";
            skuSb.append(skuJsonHead);
            for (SkuDetails sDetail : skuArrays ) {
            	skuSb.append(sDetail.getJson());
            	skuSb.append(',');
            }
            // Each SKU's JSON is followed by a comma, and the last comma is removed only if an
            // entry was appended. Two SKUs give {"SKU":[a,b]}; none gives {"SKU":[]}.
            if ( skuSb.length() > skuJsonHead.length() ) {
            	skuSb.deleteCharAt(skuSb.length() - 1);
            }
            skuSb.append("]}");
            
            // 获取未完成购买项
            StringBuffer purchaseSb = new StringBuffer();
            List<Purchase> purchaseArrays = inventory.getAllPurchases();
            String purchaseJsonHead = "{\"Purchased\":[";
            purchaseSb.append(purchaseJsonHead);
            for (Purchase pur : purchaseArrays ) {
            	// Null purchases are skipped. Each other purchase becomes an object with
            	// OriginalJson and Signature, and putOpt leaves out a key whose value is null.
            	if ( pur != null ) {
                	JSONObject jsObj = new JSONObject();
	            	try {
						jsObj.putOpt("OriginalJson", pur.getOriginalJson());
						jsObj.putOpt("Signature", pur.getSignature());
					} catch (JSONException e) {
						e.printStackTrace();
					}
            		purchaseSb.append(jsObj.toString());
            		purchaseSb.append(',');
            	}
            }
            if ( purchaseSb.length() > purchaseJsonHead.length() ) {
            	purchaseSb.deleteCharAt(purchaseSb.length() - 1);
            }
            purchaseSb.append("]}");
            final String skuDetails = skuSb.toString();
            final String productPurchased = purchaseSb.toString();
            // Both strings are final so the runnable can read them on the GL thread.
            mActivity.runOnGLThread(new Runnable() {
            	public void run() {
            		onQueryInventoryFinishedFromJava(skuDetails, productPurchased);
            	}
            });
        }
    };
    
	static OnIabPurchaseFinishedListener mPurchaseFinishedListener = new OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) 
		{
			if (result.isFailure()) {
				Log.d(PLAY_STORE_TAG, "Error purchasing: " + result);
				mActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						onIabPurchaseFailed(result.getResponse(), result.getMsg());
					}
				});

				return;
			} else {
				// Success calls native code directly on the listener's thread, while the failure
				// branch above posts to the GL thread.
				onIabPurchaseFinishedFromJava(purchase.getOriginalJson(), purchase.getSignature());
			}
		}
	};

    static OnConsumeFinishedListener mConsumeFinishedListener = new OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, final IabResult result) {
        	// checkFinishAndConsume passes null here when consumeAsync throws, so that error
        	// reaches only this log and no native callback.
        	if (purchase == null) {
                Log.d(PLAY_STORE_TAG, "[onConsumeFinished] purchase is null, return;");
                return;
            }
        	// The JSON is read before branching so the failure runnable can capture it.
        	final String json = purchase.getJson();
            if (result.isSuccess()) {
                Log.d(PLAY_STORE_TAG, "Consumption successful. Provisioning.");
                onConsumeFinishedFromJava(json);
            } else {
                // handle error
                Log.d(PLAY_STORE_TAG, "Error while consuming: " + result);
                mActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						onConsumeFailed(json, result.getResponse(), result.getMsg());
					}
				});
            }
            
        }
    };
    
	/* 
	 *	初始化
	 */
	public static void init(AppActivity mainActivity) {
		Log.i(PLAY_STORE_TAG, "init TNPlayStore Android");

		TNPlayStore.mActivity = mainActivity;
        // 创建谷歌支付库
        TNPlayStore.mIabHelper = new IabHelper(mActivity, PLAY_STORE_BASE64ENCODED_PUBLICKEY);
        mIabHelper.enableDebugLogging(true, PLAY_STORE_TAG);
	}
    
    /*
     *  清理
     */
    public static void cleanup() {
		Log.i(PLAY_STORE_TAG, "TNPlayStore cleanup");

        // Clearing mHelperSetupFinish makes later purchaseProduct calls go back through createIAB.
        mActivity = null;
        skuJson = "";
        mHelperSetupFinish = false;
        if ( mIabHelper != null )
        {
            mIabHelper.dispose();
            mIabHelper = null;
        }
    }
    
    /**
     * Starts one async consume for each purchase, and each result goes to
     * mConsumeFinishedListener. The helper must already exist from init; an empty list does
     * nothing.
     */
    public static void consumeAllInvalidPurchases(List<Purchase> purList) {
    	for (Purchase p : purList ) {
			mIabHelper.consumeAsync(p, mConsumeFinishedListener);
    	}
    }
    
    public static boolean handleIABActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returns whether the helper handled the activity result, or false when no helper exists,
        // as before init or after cleanup.
        if (mIabHelper != null) {
        	return mIabHelper.handleActivityResult(requestCode, resultCode, data);
        }
        
    	return false;
    }
    
    public static void createIAB(final String skus) throws JSONException {
    	// An empty string returns after a log and leaves the saved skuJson unchanged.
    	if ( skus.isEmpty() ) {
    		Log.e(PLAY_STORE_TAG, "Empty skus");
    		return;
    	}
    	// Without Play services, the library's error dialog is shown on the UI thread with request
    	// code 0, and setup never starts.
    	int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable( mActivity.getApplicationContext() );
        if ( errorCode == ConnectionResult.SUCCESS ) {
            Log.d(PLAY_STORE_TAG, "GooglePlayServicesUtil.isGooglePlayServicesAvailable");
        } else {
        	Log.e(PLAY_STORE_TAG, "Error: Unavaliable GooglePlayServicesUtil.isGooglePlayServicesAvailable");
    		try {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							
							Dialog error = GooglePlayServicesUtil.getErrorDialog( errorCode , mActivity , 0 );
							if ( !error.isShowing() ) {
								error.show();
							}
						} catch ( Exception e ) {
	    	    			Log.e(PLAY_STORE_TAG, "DialogException: " + e.getMessage());
	    	    		}
					}
				});
    		} catch ( Exception e ) {
    			Log.e(PLAY_STORE_TAG, "Exception: " + e.getMessage());
    		}
    		return;
    	}
    	
        // 检测平台Json
        skuJson = skus;
        final List<String> skuList = new ArrayList<String>();
        // Expects input such as {"SKU":["a",""]}; empty entries are dropped, so only "a" is
        // queried.
        JSONObject jsObj = new JSONObject(skuJson);
        JSONArray skuArrays = jsObj.optJSONArray("SKU");
    	for (int i=0, len = skuArrays.length(); i < len; ++i ) {
    		String sku = skuArrays.getString(i);
    		if ( sku.length() > 0 ) {
    			skuList.add(sku);
    		}
    	}

        // While the helper's mSetupDone is false, setup starts and inventory is queried in its
        // callback. Otherwise inventory is queried directly. A failed setup only logs, so
        // mHelperSetupFinish stays false.
        if(mIabHelper != null && !mIabHelper.mSetupDone)
        {
            try {
                Log.d(PLAY_STORE_TAG, "Starting setup.");
                mIabHelper.startSetup(new OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(final IabResult result) {
                        if (!result.isSuccess()) {
                            Log.d(PLAY_STORE_TAG, "Problem setting up in-app billing: " + result);
                            return;
                        }

                        Log.d(PLAY_STORE_TAG, "Setup successful. Querying inventory.");
                        try {
                            mIabHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
                        }
                        catch (Exception e) {
                            Log.d(PLAY_STORE_TAG,"Exception: queryInventoryAsync -> " + e.getMessage());
                            return;
                        }
                    }
                });
            }
            catch (Exception e) {
                Log.d(PLAY_STORE_TAG,"Exception: Catch Querying inventory exception! -> " + e.getMessage());
                return;
            }
        } else if (mIabHelper != null) {
            try {
            	mIabHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
            }
            catch (Exception e) {
                Log.d(PLAY_STORE_TAG,"Exception: queryInventoryAsync -> " + e.getMessage());
                return;
            }
        }

    }

    /**
     * These native methods are implemented in native game code and receive the results built
     * above.
     */
    public static native void onQueryInventroyFailed(int code,String message);

    public static native void onQueryInventoryFinishedFromJava(String skuDetails, String productPurchased);

    /*
     *  支付
     */
    public static final void purchaseProduct(final String sku, final String payload) {
    	// Before a successful query, the helper reference is dropped and createIAB is called with
    	// the saved skuJson. The requested purchase is not launched, so the caller has to ask
    	// again. A JSONException only prints a stack trace.
    	if (!mHelperSetupFinish) {
    		/*
    		 * 防止购买进来时, IABHelper不存在的情况
    		 */
    		TNPlayStore.mIabHelper = null;
    		try {
				TNPlayStore.createIAB(skuJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		return;
		}
    	
    	try {
    		// An exception while launching only prints a stack trace, so no native failure
    		// callback fires for it.
    		mIabHelper.launchPurchaseFlow(mActivity, sku, "inapp", RC_REQUEST, mPurchaseFinishedListener, payload);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
    
    public static native void onIabPurchaseFailed(int code, String message);

	public static native void onIabPurchaseFinishedFromJava(String receiptSig, String signature);

    /**
     * Rebuilds a Purchase from the item id, JSON and signature, then consumes it asynchronously;
     * the result goes to mConsumeFinishedListener. If consumeAsync throws, the listener gets a
     * null purchase and an IabResult with code 6 and the exception message, and it only logs that.
     */
    public static final void checkFinishAndConsume(String itemID, String purchaseJson, String signature) throws JSONException {
        Purchase purchase = new Purchase(itemID, purchaseJson, signature);
        Log.d(PLAY_STORE_TAG, "id:" + itemID + "purchase.type: " + purchase.getItemType());
        try {
            // This "success" line is logged before consumeAsync runs, so it appears even when that
            // call throws.
            Log.d(PLAY_STORE_TAG, "[checkFinishAndConsume] success!");
            mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
        }catch(Exception e){
            Log.d(PLAY_STORE_TAG,"[checkFinishAndConsume] failed! error: " + e.getMessage());
            mConsumeFinishedListener.onConsumeFinished(null,new IabResult(6, e.getMessage()));
        }
    }

    public static native void onConsumeFinishedFromJava(String json);
    
    public static native void onConsumeFailed(String purchase, int code, String message);
    
    /**
     * Returns the result of Security.verifyPurchase with the class key. It reads no static state,
     * so it works without init.
     */
    public static final boolean verifyReceipt(String originalJson, String signature)
    {
        return Security.verifyPurchase(PLAY_STORE_BASE64ENCODED_PUBLICKEY, originalJson, signature);
    }
}
