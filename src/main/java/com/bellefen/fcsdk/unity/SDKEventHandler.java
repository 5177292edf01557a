/*
 * Bridges string-based calls from the game layer to the static FCSDK API, and turns each outcome
 * into a JSON string built by Result from data, error message, error type and error code. Most
 * calls that need an answer create a one-shot CountDownLatch and start the SDK call, often posted
 * to the main looper. The calling thread then blocks until a callback stores its Result in the
 * shared static result field and releases the latch. Calls that need no answer return "OK" at
 * once. Events from the handler installed by init are forwarded as named messages through
 * MessageManager; only that handler releases initLatch and loginLatch. getProductList must
 * complete before purchase, and getSubscriptionList before subscribe.
 */
package com.bellefen.fcsdk.unity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bellefen.fcsdk.sdk.AgreementType;
import com.bellefen.fcsdk.sdk.FCSDK;
import com.bellefen.fcsdk.sdk.FCSDKAccountBindInfo;
import com.bellefen.fcsdk.sdk.FCSDKAccountTransfer;
import com.bellefen.fcsdk.sdk.FCSDKActivation;
import com.bellefen.fcsdk.sdk.FCSDKAnnouncement;
import com.bellefen.fcsdk.sdk.FCSDKError;
import com.bellefen.fcsdk.sdk.FCSDKErrorCode;
import com.bellefen.fcsdk.sdk.FCSDKInitializer;
import com.bellefen.fcsdk.sdk.FCSDKNotificationRequest;
import com.bellefen.fcsdk.sdk.FCSDKUpdater;
import com.bellefen.fcsdk.sdk.FCSDKUser;
import com.bellefen.fcsdk.sdk.FacebookUser;
import com.bellefen.fcsdk.sdk.InGameUserInfo;
import com.bellefen.fcsdk.sdk.MenuBarPosition;
import com.bellefen.fcsdk.sdk.Product;
import com.bellefen.fcsdk.sdk.PurchaseResult;
import com.bellefen.fcsdk.sdk.PurchaseSummary;
import com.bellefen.fcsdk.sdk.PurchaseTransaction;
import com.bellefen.fcsdk.sdk.SignInStoreType;
import com.bellefen.fcsdk.sdk.SubscriptionRecord;
import com.bellefen.fcsdk.sdk.SubscriptionStoreProduct;
import com.bellefen.fcsdk.sdk.UserBalance;
import com.bellefen.fcsdk.sdk.WalletBalance;
import com.bellefen.fcsdk.sdk.common.FCLog;
import com.bellefen.fcsdk.sdk.common.domain.model.ShareObject;
import com.bellefen.fcsdk.sdk.common.utils.JsonUtil;
import com.bellefen.fcsdk.unity.error.ErrorCode;
import com.bellefen.fcsdk.unity.error.ErrorType;
import com.bellefen.fcsdk.unity.error.FCNativeException;
import com.bellefen.fcsdk.unity.listener.UnityWebPageListener;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class SDKEventHandler {
    private static final String TAG = SDKEventHandler.class.getSimpleName();
    /**
     * Created anew by each init call and handed to the SDK; its callbacks are the only code in
     * this class that counts down initLatch and loginLatch.
     */
    private static FCSDK.EventHandler eventHandler;
    /**
     * Filled by getProductList from the SDK callback and searched by purchase for a product id; it
     * stays null until getProductList has completed once and is replaced wholesale on every later
     * call.
     */
    private static List<Product> productList;
    /**
     * Same role as productList, filled by getSubscriptionList and searched by subscribe.
     */
    private static List<Product> subscriptionProducts;
    /**
     * Initializer from the latest onInitComplete, kept so continueProcess("initContinue") can call
     * proceed on it later; null until that callback has run.
     */
    private static FCSDKInitializer FCSDKInitializer;
    /**
     * Activation from the latest onActivation, used by the "activationContinue" branch of
     * continueProcess.
     */
    private static FCSDKActivation FCSDKActivation;
    /**
     * Announcement from the latest onAnnouncement, used by the "announcementContinue" branch of
     * continueProcess.
     */
    private static FCSDKAnnouncement FCSDKAnnouncement;
    /**
     * Updater from the latest onUpdate, used by the "updaterContinue" branch of continueProcess.
     */
    private static FCSDKUpdater FCSDKUpdater;
    /**
     * Product matched by purchase and read inside its posted runnable; each purchase call resets
     * it to null before searching.
     */
    private static Product currentProduct;
    /**
     * Subscription product matched by subscribe, with the same reset-then-search rule as
     * currentProduct.
     */
    private static Product currentSubscribe;
    /**
     * Single slot written by setResult and by onSignInComplete and read right after a latch is
     * released; the waiting call returns whichever write came last.
     */
    private static Result result;
    /**
     * Count of one: init blocks on it and onInitComplete releases it.
     */
    private static CountDownLatch initLatch;
    /**
     * Non-null while an explicit sign-in is pending; signIn, establishSession and
     * executeAccountTransfer treat a non-null value as a sign-in in progress, and onSignInComplete
     * sets it back to null after releasing it.
     */
    private static CountDownLatch loginLatch;
    /**
     * True only between the start of an explicit sign-in and its onSignInComplete; init clears it,
     * so sign-ins the SDK starts on its own reach only the OnSignInComplete message.
     */
    private static boolean isActiveSignIn;
    /**
     * Last user reported by onSignInComplete, null when that callback supplied none, and cleared
     * on sign-out; signIn returns it when a sign-in is already pending.
     */
    private static FCSDKUser FCSDKUser = null;
    /**
     * Set from the csEnabled argument of init; no code here sets it back to false, so after one
     * call passes "1", later calls that pass "0" still install the customer service listener.
     */
    private static boolean csServiceEnabled = false;

    /**
     * Two-argument form; it passes "0", so customer service updates stay off unless an earlier
     * call turned them on.
     */
    public static String init(Activity activity, String args) throws InterruptedException {
        return init(activity, args, "0");
    }

    /**
     * Installs the event handler, starts SDK initialization on the main looper and blocks until
     * onInitComplete fires. args "true" selects initAndSignIn and any other text plain init. The
     * returned JSON carries "OK" even when initialization reports an error, because that error
     * travels in the OnInitComplete message. The calling thread must not be the main thread: await
     * would block the looper that has to run the posted call.
     */
    public static String init(Activity activity, String args, String csEnabled) throws InterruptedException {
        FCLog.d("init: ");
        try {
            // A fresh latch per call; onInitComplete counts it down only while its count is still
            // 1, so a repeated callback does nothing to it.
            initLatch = new CountDownLatch(1);
            // Cleared so a sign-in the SDK performs during initAndSignIn is not taken for an
            // explicit one waiting on loginLatch.
            isActiveSignIn = false;
            // A null csEnabled throws here, inside the try, and comes back as an error result from
            // getErrorResult.
            if (csEnabled.equals("1")) {
                csServiceEnabled = true;
            }
            eventHandler = new FCSDK.EventHandler() {
                @Override
                public void onInitComplete(FCSDKError error, FCSDKInitializer initializer) {
                    // The latch is released before the rest of this callback runs, so init may
                    // return before the initializer is stored or OnInitComplete is sent.
                    if (initLatch != null && initLatch.getCount() == 1) {
                        initLatch.countDown();
                    }

                    if (csServiceEnabled) {
                        // Registered only when customer service was enabled; each update sends the
                        // ticket count as decimal text, so 3 arrives as "3".
                        FCSDK.setCustomerServiceListener(activity, new FCSDK.CustomerServiceListener() {
                            @Override
                            public void onUpdate(int ticketsNum) {
                                MessageManager.sendMessage("OnCSMessageUpdate", ticketsNum + "");
                            }
                        });
                    }

                    // Kept for continueProcess("initContinue"), which calls proceed on it.
                    FCSDKInitializer = initializer;
                    FCCapability capability = new FCCapability();
                    // Data is the FCCapability JSON; the three error fields are null when error is
                    // null, otherwise SYSTEM_ERROR type and the SDK's numeric code as text.
                    MessageManager.sendMessage("OnInitComplete", new Result(capability.toJsonString(), getErrorMessage(error), getErrorType(error), getErrorCode(error)).toJsonString());
                }

                @Override
                public void onRemoteMessage(String type, String eventData) {
                    // type and eventData are joined with a semicolon, so type "a" and data "b"
                    // arrive as "a;b"; the error fields are always null.
                    MessageManager.sendMessage("OnRemoteMessage", new Result(type + ";" + eventData, null, null, null).toJsonString());
                }

                @Override
                public void onUpdate(FCSDKUpdater updater) {
                    // Stored before the message goes out, so a continueProcess("updaterContinue")
                    // reacting to OnUpdate finds it.
                    FCSDKUpdater = updater;
                    // Only the download URL, description, file MD5 and skip flag are copied into
                    // the model that is serialized; other updater data is not sent.
                    UpdateModel model = new UpdateModel();
                    model.setDownloadUrl(updater.getDownloadUrl());
                    model.setDescription(updater.getDescription());
                    model.setFileMD5(updater.getFileMD5());
                    model.setCanSkip(updater.isCanSkip());

                    MessageManager.sendMessage("OnUpdate", new Result(JsonUtil.toJSONString(model), null, null, null).toJsonString());
                }

                @Override
                public void onAnnouncement(FCSDKAnnouncement announcement) {
                    FCSDKAnnouncement = announcement;
                    // Serialization failures are only logged; in that case no OnAnnouncement
                    // message goes out, although the announcement is already stored for
                    // continueProcess.
                    try {
                        Result result = new Result(new Gson().toJson(announcement), null, null, null);
                        FCLog.d("onAnnouncement: " + result.toJsonString());
                        MessageManager.sendMessage("OnAnnouncement", result.toJsonString());

                    } catch (Exception e) {
                        FCLog.d("onAnnouncement: " + e.getMessage());
                    }
                }

                @Override
                public void onActivation(FCSDKActivation activation) {
                    // Stored for continueProcess("activationContinue"); the whole object is
                    // serialized with Gson as the message data.
                    FCSDKActivation = activation;
                    MessageManager.sendMessage("OnActivation", new Result(new Gson().toJson(activation), null, null, null).toJsonString());
                }

                @Override
                public void onSignOutComplete(String message) {
                    // Cleared so a later signIn that finds a sign-in pending does not return the
                    // signed-out user.
                    FCSDKUser = null;
                    Result result = new Result(message, null, null, null);
                    MessageManager.sendMessage("OnSignOutComplete", result.toJsonString());
                }

                @Override
                public void onSignInComplete(FCSDKError error, FCSDKUser user) {
                    // Stored even when error is set, in which case whatever user the SDK passed,
                    // possibly null, replaces the previous one.
                    FCSDKUser = user;
                    // User JSON only on success; on error the data is the empty string and the
                    // error fields carry the failure.
                    String userInfo = error == null ? new Gson().toJson(user) : "";
                    // Only a sign-in started by signIn, establishSession or executeAccountTransfer
                    // releases a blocked caller; automatic sign-ins skip this block.
                    if (isActiveSignIn) {
                        if (loginLatch != null && loginLatch.getCount() == 1) {
                            // Written before countDown, so the waiting call reads this value once
                            // await returns.
                            result = new Result(userInfo, getErrorMessage(error), getErrorType(error), getErrorCode(error));
                            loginLatch.countDown();
                            // Setting the field to null reopens the in-progress guard, so the next
                            // explicit sign-in can start.
                            loginLatch = null;
                            isActiveSignIn = false;
                        }
                    }
                    // Sent for every sign-in, explicit or not, so listeners see the same outcome
                    // the blocked caller returned.
                    MessageManager.sendMessage("OnSignInComplete", new Result(userInfo, getErrorMessage(error), getErrorType(error), getErrorCode(error)).toJsonString());
                }

                @Override
                public void onAutoRestorePurchases(FCSDKError error, PurchaseResult summaries) {
                    // Null summaries become empty data; no caller waits on this event, it is
                    // delivered only as a message.
                    String dataMessage = summaries == null ? "" : new Gson().toJson(summaries);
                    MessageManager.sendMessage("OnAutoRestorePurchases", new Result(dataMessage, getErrorMessage(error), getErrorType(error), getErrorCode(error)).toJsonString());
                }
            };
            // Initialization is posted to the main looper while this thread waits on initLatch
            // below.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the exact text "true" starts init together with sign-in; any other text
                    // starts init alone.
                    if (args.equals("true")) {
                        FCSDK.initAndSignIn(activity, eventHandler);
                    } else {
                        FCSDK.init(activity, eventHandler);
                    }
                }
            });
            // Blocks until onInitComplete counts the latch down; if that callback never comes,
            // init does not return.
            initLatch.await();
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            // Every exception, including InterruptedException from await, becomes an error result
            // labelled through getMethodName.
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Only writes the message, prefixed "[C#]:", to the log and returns "OK".
     */
    public static String cshaperLog(Activity activity, String json) {
        FCLog.d("[C#]:" + json);
        return new Result("OK", null, null, null).toJsonString();
    }

    /**
     * Resumes a step the SDK paused on, using the object saved by the matching callback. funcName
     * picks initContinue, updaterContinue, announcementContinue or activationContinue. args
     * "ShowDefaultUI" asks for the default UI and anything else proceeds directly. Unknown names
     * and steps whose object was never saved do nothing. "OK" is returned before the main thread
     * runs the step.
     */
    public static String continueProcess(Activity activity, String funcName, String args) {
        FCLog.d("[C#]:" + funcName);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (funcName.equals("initContinue")) {
                    // initContinue ignores args and only calls proceed.
                    if (FCSDKInitializer != null) {
                        FCSDKInitializer.proceed();
                    }
                } else if (funcName.equals("updaterContinue")) {
                    if (FCSDKUpdater != null) {
                        // Exact match only: "ShowDefaultUI" shows the updater's default UI, any
                        // other text calls proceed.
                        if (args.equals("ShowDefaultUI")) {
                            FCSDKUpdater.showDefault();
                        } else {
                            FCSDKUpdater.proceed();
                        }
                    }
                } else if (funcName.equals("announcementContinue")) {
                    if (FCSDKAnnouncement != null) {
                        if (args.equals("ShowDefaultUI")) {
                            FCSDKAnnouncement.showDefault(activity);
                        } else {
                            FCSDKAnnouncement.proceed();
                        }
                    }
                } else if (funcName.equals("activationContinue")) {
                    if (FCSDKActivation != null) {
                        if (args.equals("ShowDefaultUI")) {
                            FCSDKActivation.showDefaultDialog(activity);
                        } else {
                            // Unlike the other branches, proceed here receives args itself, so any
                            // text other than "ShowDefaultUI" is handed to the activation.
                            FCSDKActivation.proceed(args);
                        }
                    }
                }
            }
        });
        return new Result("OK", null, null, null).toJsonString();
    }

    /**
     * Blocks until the SDK reports the sign-in store types and returns the list's toString form; a
     * list of CN and X becomes "[DSTORE, X]" after the replacement, and an empty list gives empty
     * data.
     */
    public static String getStoreType(Activity activity) {
        try {
            FCLog.d("getStoreType: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.getSignInStoreTypes(new FCSDK.GetSignInStoreTypesCallback() {
                @Override
                public void onComplete(FCSDKError error, List<SignInStoreType> types) {
                    String dataMessage = types.isEmpty() ? "" : types.toString();
                    if (!types.isEmpty()) {
                        // replace is textual, so every occurrence of the letters CN in the joined
                        // text becomes DSTORE; getStoreType(String) maps DSTORE back to CN.
                        dataMessage = dataMessage.replace("CN", "DSTORE");
                    }
                    FCLog.d("types: " + types.size() + "," + types.toString());
                    // setResult stores the value first and then releases the latch this method
                    // waits on.
                    setResult(new Result(dataMessage, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Starts an explicit sign-in and blocks until onSignInComplete releases loginLatch, then
     * returns the Result that callback stored. If a sign-in is already pending, it returns the
     * known user when there is one and otherwise an error result. Like init, it needs the handler
     * installed by init and must not run on the main thread.
     */
    public static String signIn(Activity activity, String signInStoreType, String playerId) {
        try {
            FCLog.d("signIn: " + signInStoreType);
            // loginLatch doubles as the in-progress flag; only onSignInComplete sets it back to
            // null.
            if (loginLatch == null) {
                loginLatch = new CountDownLatch(1);
                // Set before posting, so onSignInComplete treats the outcome as belonging to this
                // call.
                isActiveSignIn = true;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The text is mapped by getStoreType(String): "DSTORE" selects CN, and any
                        // other text must be the exact name of a SignInStoreType constant.
                        FCSDK.signIn(activity, getStoreType(signInStoreType));
                    }
                });
                loginLatch.await();
                return result.toJsonString();
            } else {
                // While a sign-in is pending, a user kept from an earlier sign-in is returned as
                // if this call had succeeded.
                if (FCSDKUser != null) {
                    return new Result(new Gson().toJson(FCSDKUser), null, null, null).toString();
                }
                // The code field here is the SDK's numeric system error code as text, matching
                // what getErrorCode yields for SDK errors.
                return new Result("", "Sign-in is already in progress, operation failed.", ErrorType.SYSTEM_ERROR.name(), FCSDKErrorCode.SYSTEM_ERROR.getErrorCode() + "").toJsonString();
            }
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Same flow as signIn, but without the shortcut that returns a known user while a sign-in is
     * pending; every overlapping call gets the in-progress error.
     */
    public static String establishSession(Activity activity, String signInStoreType) {
        try {
            FCLog.d("establishSession: ");
            if (loginLatch == null) {
                loginLatch = new CountDownLatch(1);
                isActiveSignIn = true;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FCSDK.signIn(activity, getStoreType(signInStoreType));
                    }
                });
                loginLatch.await();
                return result.toJsonString();
            } else {
                return new Result("", "Sign-in is already in progress, operation failed.", ErrorType.SYSTEM_ERROR.name(), FCSDKErrorCode.SYSTEM_ERROR.getErrorCode() + "").toJsonString();
            }
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Not posted: the SDK call starts on the calling thread, and the id token from the callback
     * becomes the data unchanged.
     */
    public static String getIdToken(Activity activity) {
        try {
            FCLog.d("getIdToken: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.getIdToken(new FCSDK.GetIdTokenCallback() {
                @Override
                public void onComplete(FCSDKError error, String idToken) {
                    setResult(new Result(idToken, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Posts the sign-out and returns "OK" at once without waiting; onSignOutComplete also clears
     * the user and sends OnSignOutComplete when the SDK reports completion.
     */
    public static String signOut(Activity activity) {
        try {
            FCLog.d("signOut: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.signOut(activity);
                    // Cleared on the main thread right after FCSDK.signOut returns, which may be
                    // before onSignOutComplete fires.
                    FCSDKUser = null;
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }

    }

    /**
     * Links the given store account on the main looper and blocks for the callback; the store name
     * follows getStoreType(String), so "DSTORE" means CN.
     */
    public static String linkAccount(Activity activity, String signInStoreType) {
        try {
            FCLog.d("linkAccount: ");
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.linkAccount(activity, getStoreType(signInStoreType), new FCSDK.LinkAccountCallback() {
                        @Override
                        public void onComplete(FCSDKError error) {
                            // Data is "OK" on success and empty on error; the error fields then
                            // describe the failure.
                            setResult(new Result(error == null ? "OK" : "", getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                        }
                    });
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * isLinked becomes "true" or "false" and is reported even when error is set, so the error
     * fields must be checked first.
     */
    public static String hasAnyLink(Activity activity) {
        try {
            FCLog.d("hasAnyLink: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.hasAnyLink(new FCSDK.HasAnyLinkAccountCallback() {
                @Override
                public void onComplete(FCSDKError error, boolean isLinked) {
                    setResult(new Result(isLinked ? "true" : "false", getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * A null credential gives empty data, otherwise its Gson JSON, alongside any error from the
     * callback.
     */
    public static String getAccountTransferCredentialSuggestion(Activity activity) {
        try {
            FCLog.d("getAccountTransferCredentialSuggestion: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.getAccountTransferCredentialSuggestion(new FCSDK.CredentialSuggestionCallback() {
                @Override
                public void onComplete(FCSDKError error, FCSDKAccountTransfer credential) {
                    String data = credential == null ? "" : new Gson().toJson(credential);
                    setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Registers the given ID and password as a transfer credential; the data is the expiry time as
     * decimal text, so 86400 becomes "86400".
     */
    public static String registerAccountTransfer(Activity activity, String ID, String password) {
        try {
            FCLog.d("registerAccountTransfer: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.registerAccountTransferCredential(ID, password, new FCSDK.RegisterAccountTransferCredentialCallback() {
                @Override
                public void onComplete(FCSDKError error, FCSDKAccountTransfer credential, long expiryTime) {
                    setResult(new Result(expiryTime + "", getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Signs in with a transfer ID and password through the shared loginLatch guard; unlike signIn,
     * the SDK call runs on the calling thread instead of being posted.
     */
    public static String executeAccountTransfer(Activity activity, String ID, String password) {
        try {
            FCLog.d("executeAccountTransfer: ");
            if (loginLatch == null) {
                // A local copy of the latch is awaited because onSignInComplete sets the field to
                // null after counting it down.
                CountDownLatch latch = loginLatch = new CountDownLatch(1);
                isActiveSignIn = true;
                // The outcome arrives through onSignInComplete, which writes result before
                // releasing the latch.
                FCSDK.signInViaAccountTransfer(activity, ID, password);
                latch.await();
                return result.toJsonString();
            } else {
                return new Result("", "Sign-in is already in progress, operation failed.", ErrorType.SYSTEM_ERROR.name(), FCSDKErrorCode.SYSTEM_ERROR.getErrorCode() + "").toJsonString();
            }
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Stores the game's own user info; data is "OK" on success and empty on error.
     */
    public static String putInGameUserInfo(Activity activity, String userInfoStr) {
        try {
            FCLog.d("putInGameUserInfo: ");
            // Parsed with Gson on the calling thread; malformed JSON throws here and returns an
            // error result before any SDK call is made.
            InGameUserInfo info = new Gson().fromJson(userInfoStr, InGameUserInfo.class);
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.putInGameUserInfo(activity, info, new FCSDK.PutInGameUserInfoResultCallback() {
                @Override
                public void onComplete(FCSDKError error) {
                    setResult(new Result(error == null ? "OK" : "", getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * A null list gives empty data; otherwise the entries are returned as a JSON array.
     */
    public static String getInGameUserInfo(Activity activity) {
        try {
            FCLog.d("getInGameUserInfo: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.getInGameUserInfo(new FCSDK.GetInGameUserInfoResultCallback() {
                @Override
                public void onComplete(FCSDKError error, List<InGameUserInfo> userInfo) {
                    String dataMessage = userInfo == null ? "" : new Gson().toJson(userInfo);
                    setResult(new Result(dataMessage, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Blocks until the SDK finishes deleting the user; data is "OK" only when error is null.
     */
    public static String deleteUser(Activity activity) {
        try {
            FCLog.d("deleteUser: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.deleteUser(activity, new FCSDK.DeleteUserResultCallback() {
                @Override
                public void onComplete(FCSDKError error) {
                    setResult(new Result(error == null ? "OK" : "", getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Posts the privacy agreement screen and returns "OK" without waiting; the show and hide calls
     * below follow the same pattern and report nothing about what the UI did.
     */
    public static String showPrivacyAgreement(Activity activity) {
        try {
            FCLog.d("showPrivacyAgreement: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.showAgreement(activity, AgreementType.PRIVACY);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    public static String showUserAgreement(Activity activity) {
        try {
            FCLog.d("showUserAgreement: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.showAgreement(activity, AgreementType.USER);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Opens customer service on the main looper; ticket updates arrive separately as
     * OnCSMessageUpdate when init enabled them.
     */
    public static String showCustomerService(Activity activity) {
        try {
            FCLog.d("showCustomerService: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.showCustomerService(activity);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Posts the account cancellation screen and returns "OK" at once.
     */
    public static String applyToCancellationAccount(Activity activity) {
        try {
            FCLog.d("applyToCancellationAccount: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.showAccountCancellation(activity);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    public static String showUserCenter(Activity activity) {
        try {
            FCLog.d("showUserCenter: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.showUserCenter(activity);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Only triggers the post-sign-in announcement check; what it finds comes back through
     * onAnnouncement.
     */
    public static String checkAnnouncement(Activity activity) {
        try {
            FCLog.d("checkAnnouncement: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.checkPostSignInAnnouncement();
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * menuBarPosition is the ordinal of a MenuBarPosition constant as text, so "0" picks the first
     * constant.
     */
    public static String showMenuBar(Activity activity, String menuBarPosition) {
        try {
            FCLog.d("showMenuBar, position: " + menuBarPosition);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Parsed and indexed on the main thread, after "OK" has already been returned
                    // to the caller.
                    FCSDK.showMenuBar(activity, MenuBarPosition.values()[Integer.parseInt(menuBarPosition)]);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    public static String hideMenuBar(Activity activity) {
        try {
            FCLog.d("hideMenuBar: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.hideMenuBar(activity);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Registers notification permissions on the main thread, then, in the completion callback,
     * asks whether remote notifications are allowed and returns "YES" or "NO"; the error fields
     * are always null.
     */
    public static String askPermissionToUseNotification(Activity activity) {
        try {
            FCLog.d("askPermissionToUseRemoteNotification: ");
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.registerNotificationPermission(activity, new FCSDK.OnRequestPermissionCallback() {
                        @Override
                        public void onRegisterPermissionsComplete(String... strings) {
                            // The answer is read only after the registration callback has run, so
                            // it reflects the user's response to that request.
                            Boolean result = FCSDK.askPermissionToUseRemoteNotification(activity);
                            String allow = result ? "YES" : "NO";
                            setResult(new Result(allow, null, null, null), latch);
                        }
                    });
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Runs on the calling thread and returns "OK" once the filters are handed over.
     */
    public static String setGameServerNotificationUrlFilters(Activity activity, String filters) {
        try {
            FCLog.d("setGameServerNotificationUrlFilters: ");
            // Split on commas without trimming: "a,b" gives ["a","b"], "a, b" gives ["a"," b"],
            // and an empty string gives one empty filter.
            String[] Filters = filters.split(",");
            FCSDK.setGameServerNotificationUrlFilters(Filters);
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Fetches the store's product list on the main looper, caches it for purchase and returns it
     * as JSON; a null list gives empty data.
     */
    public static String getProductList(Activity activity) {
        try {
            FCLog.d("getProductList: ");
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.getProductList(activity, new FCSDK.GetProductListCallback() {
                        @Override
                        public void onComplete(FCSDKError error, List<Product> products) {
                            // Overwritten on every call, including with null when the SDK supplies
                            // no list.
                            productList = products;
                            String data = productList == null ? ("") : (new Gson().toJson(productList));
                            setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                        }
                    });
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Looks up productId in the cached productList, then posts the purchase and blocks for its
     * callback. Data is "OK" only on success. A product id not in the cache returns an error at
     * once, without an SDK call.
     */
    public static String purchase(Activity activity, String productId, String payload, String zoneId) {
        try {
            FCLog.d("purchase: ");
            currentProduct = null;
            // If getProductList has not completed yet, productList is null and this loop throws,
            // which the catch turns into an error result.
            for (Product item :
                    productList) {
                if (item.getProductId().equals(productId)) {
                    currentProduct = item;
                    break;
                }
            }
            if (currentProduct == null) {
                // Here the code field holds an ErrorCode enum name, not the numeric text that
                // getErrorCode produces for SDK errors.
                return new Result("", "Current product isn't existed, please check it.", ErrorType.SYSTEM_ERROR.toString(), ErrorCode.CORE_UNDEFINED_ERROR.name()).toJsonString();
            }
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // currentProduct is read when the runnable runs, not when it is posted.
                    FCSDK.purchase(activity, currentProduct, payload, zoneId, new FCSDK.PurchaseResultCallback() {
                        @Override
                        public void onComplete(FCSDKError error) {
                            setResult(new Result(error == null ? "OK" : "", getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                        }
                    });
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Not posted: the SDK call starts on the calling thread; null transactions give empty data.
     */
    public static String getIncompletePurchases(Activity activity) {
        try {
            FCLog.d("getIncompletePurchases: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.getIncompletePurchases(activity, new FCSDK.GetIncompletePurchasesCallback() {
                @Override
                public void onComplete(FCSDKError error, List<PurchaseTransaction> transactions) {
                    String data = transactions == null ? "" : new Gson().toJson(transactions);
                    setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Posts the retry with the given zoneId and returns the PurchaseResult as JSON, or empty data
     * when none is supplied.
     */
    public static String retryIncompletePurchases(Activity activity, String zoneId) {
        try {
            FCLog.d("retryIncompletePurchases: ");
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.retryIncompletePurchases(activity, zoneId, new FCSDK.RetryIncompletePurchasesCallback() {
                        @Override
                        public void onComplete(FCSDKError error, PurchaseResult purchaseResult) {
                            String data = purchaseResult == null ? "" : new Gson().toJson(purchaseResult);
                            setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                        }
                    });
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * dateSeconds is parsed with Long.parseLong before the SDK call; text that is not a whole
     * number throws NumberFormatException and returns an error result.
     */
    public static String getUserBalanceByDate(Activity activity, String dateSeconds, String zoneId) {
        try {
            FCLog.d("getUserBalanceByDate: ");
            CountDownLatch latch = new CountDownLatch(1);
            // Uses the overload that takes a time value; getUserBalance below calls the one
            // without it.
            FCSDK.getUserBalance(Long.parseLong(dateSeconds), zoneId, new FCSDK.GetUserBalanceCallback() {
                @Override
                public void onComplete(FCSDKError error, List<UserBalance> userBalances) {
                    String data = userBalances == null ? "" : new Gson().toJson(userBalances);
                    setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Balances for zoneId without a time bound; null lists give empty data, otherwise a JSON
     * array.
     */
    public static String getUserBalance(Activity activity, String zoneId) {
        try {
            FCLog.d("getUserBalance: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.getUserBalance(zoneId, new FCSDK.GetUserBalanceCallback() {
                @Override
                public void onComplete(FCSDKError error, List<UserBalance> userBalances) {
                    String data = userBalances == null ? "" : new Gson().toJson(userBalances);
                    setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Both bounds are parsed as longs first; if either is not a whole number the call ends with an
     * error result before the SDK is reached.
     */
    public static String getPurchaseSummary(Activity activity, String fromUTC, String toUTC) {
        try {
            FCLog.d("getPurchaseSummary: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.getPurchaseSummary(Long.parseLong(fromUTC), Long.parseLong(toUTC), new FCSDK.GetPurchaseSummaryCallback() {
                @Override
                public void onComplete(FCSDKError error, List<PurchaseSummary> summaries) {
                    String data = summaries == null ? "" : new Gson().toJson(summaries);
                    setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Fetches subscription products on the main looper and caches them for subscribe; null gives
     * empty data.
     */
    public static String getSubscriptionList(Activity activity) {
        try {
            FCLog.d("getSubscriptionList: ");
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.getSubscriptionProductList(activity, new FCSDK.GetSubscriptionProductListCallback() {
                        @Override
                        public void onComplete(FCSDKError error, List<Product> subscriptions) {
                            // Replaced on every call, so subscribe always searches the latest
                            // list, which may be null.
                            subscriptionProducts = subscriptions;
                            String data = subscriptionProducts == null ? ("") : (new Gson().toJson(subscriptionProducts));
                            setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                        }
                    });
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Mirrors purchase: finds productId in the cached subscription list, then posts the
     * subscription and blocks for its callback, with "OK" as data only on success.
     */
    public static String subscribe(Activity activity, String productId, String payload, String zoneId) {
        try {
            FCLog.d("subscribe: ");
            currentSubscribe = null;
            // If getSubscriptionList has not completed yet, subscriptionProducts is null and this
            // loop throws, which the catch reports as an error result.
            for (Product item :
                    subscriptionProducts) {
                if (item.getProductId().equals(productId)) {
                    currentSubscribe = item;
                    break;
                }
            }
            if (currentSubscribe == null) {
                // A missing product is reported with the CORE_SUBSCRIPTION_NOT_SUPPORT_ERROR name
                // as the code.
                return new Result("", "Current subscribe product isn't existed, please check it.", ErrorType.SYSTEM_ERROR.toString(), ErrorCode.CORE_SUBSCRIPTION_NOT_SUPPORT_ERROR.name()).toJsonString();
            }
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.subscribe(activity, currentSubscribe, zoneId, new FCSDK.SubscribeResultCallback() {
                        @Override
                        public void onComplete(FCSDKError error) {
                            setResult(new Result(error == null ? "OK" : "", getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                        }
                    });
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Not posted; records become a JSON array, or empty data when the list is null.
     */
    public static String getSubscriptionRecords(Activity activity) {
        try {
            FCLog.d("getSubscriptionRecords: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.getSubscriptionRecords(new FCSDK.GetSubscriptionRecordCallback() {
                @Override
                public void onComplete(FCSDKError error, List<SubscriptionRecord> records) {
                    String data = records == null ? "" : new Gson().toJson(records);
                    setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Not posted; queued transactions become a JSON array, or empty data when null.
     */
    public static String getIncompleteSubscriptions(Activity activity) {
        try {
            FCLog.d("getIncompleteSubscriptions: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.getIncompleteSubscriptions(activity, new FCSDK.GetIncompleteSubscriptionsCallback() {
                @Override
                public void onComplete(FCSDKError error, List<PurchaseTransaction> queued) {
                    String data = queued == null ? "" : new Gson().toJson(queued);
                    setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Posts the retry with zoneId and blocks; the PurchaseResult becomes JSON or empty data.
     */
    public static String retryIncompleteSubscriptions(Activity activity, String zoneId) {
        try {
            FCLog.d("retryIncompleteSubscriptions: ");
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.retryIncompleteSubscriptions(activity, zoneId, new FCSDK.RetryIncompleteSubscriptionsResultCallback() {
                        @Override
                        public void onComplete(FCSDKError error, PurchaseResult purchaseResult) {
                            String data = purchaseResult == null ? "" : new Gson().toJson(purchaseResult);
                            setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                        }
                    });
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Not posted; the recovered store products become a JSON array, or empty data when null.
     */
    public static String recoverSubscriptions(Activity activity, String zoneId) {
        try {
            FCLog.d("recoverSubscriptions: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.recoverSubscriptions(activity, zoneId, new FCSDK.RecoverSubscriptionsResultCallback() {
                @Override
                public void onComplete(FCSDKError error, List<SubscriptionStoreProduct> products) {
                    String data = products == null ? "" : new Gson().toJson(products);
                    setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Data "true" means the user has opted out, following the callback's isOptedOut parameter, and
     * is reported even when error is set.
     */
    public static String getAnalyticsPermission(Activity activity) {
        try {
            FCLog.d("getAnalyticsPermission: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.getAnalyticsPermission(new FCSDK.GetAnalyticsPermissionResultCallback() {
                @Override
                public void onComplete(FCSDKError error, boolean isOptedOut) {
                    String data = isOptedOut ? "true" : "false";
                    setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Sends the opt-out choice and blocks until the SDK confirms; data is always empty, so success
     * shows only as null error fields.
     */
    public static String putAnalyticsPermission(Activity activity, String personalAnalyticsOptedOutStr) {
        try {
            FCLog.d("putAnalyticsPermission: ");
            CountDownLatch latch = new CountDownLatch(1);
            // Only the exact text "true" opts out; anything else, including "TRUE", sends false.
            boolean personalAnalyticsOptedOut = personalAnalyticsOptedOutStr.equals("true");
            FCSDK.putAnalyticsPermission(personalAnalyticsOptedOut, new FCSDK.PutAnalyticsPermissionResultCallback() {
                @Override
                public void onComplete(FCSDKError error) {
                    setResult(new Result("", getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Event name and params are passed through unchanged on the calling thread, and "OK" is
     * returned right away.
     */
    public static String reportEvent(Activity activity, String eventName, String params) {
        try {
            FCLog.d("reportEvent: ");
            FCSDK.reportEvent(eventName, params);
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * The callback has no error, so the error fields are always null; the data is the list's
     * toString form, such as "[a, b]", or empty for an empty list.
     */
    public static String getShareTypes(Activity activity) {
        try {
            FCLog.d("getShareTypes: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.getShareTypes(new FCSDK.GetShareTypeCallback() {
                @Override
                public void onComplete(List<String> types) {
                    String data = types.isEmpty() ? "" : types.toString();
                    setResult(new Result(data,null,null,null), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Parses the share request, posts the share and blocks until the SDK reports; the callback's
     * string becomes the data.
     */
    public static String share(Activity activity, String shareObjectStr) {
        try {
            FCLog.d("share: ");
            // Malformed JSON throws here on the calling thread and returns an error result before
            // anything is shared.
            ShareModel model = new Gson().fromJson(shareObjectStr, ShareModel.class);
            ShareObject shareObject = model.getShareObject();
            FCLog.d("share: " + shareObject.shareType + ", mediaPath:" + shareObject.mediaPath);
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.share(activity, shareObject, new FCSDK.ShareResultCallback() {
                        @Override
                        public void onComplete(FCSDKError error, String s) {
                            setResult(new Result(s, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                        }
                    });
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Blocks for wallet balances and converts them with convertWallets; null or empty lists give
     * "[]".
     */
    public static String getWalletBalances(Activity activity) {
        try {
            FCLog.d("getWalletBalances: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.getWalletBalance(new FCSDK.GetWalletBalanceCallback() {
                @Override
                public void onComplete(FCSDKError error, List<WalletBalance> walletBalances) {
                    List<FCWalletBalance> fcWallets = convertWallets(walletBalances);
                    // "[]" rather than an empty string, because convertWallets returns null for a
                    // null or empty list.
                    String data = fcWallets == null ? "[]" : new Gson().toJson(fcWallets);
                    setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Copies each wallet balance into an FCWalletBalance, turning the amounts into text with
     * toString. Returns null, not an empty list, for null or empty input, and the caller maps that
     * to "[]".
     */
    private static List<FCWalletBalance> convertWallets(List<WalletBalance> walletBalances) {
        // The size check treats an empty list like null, so the caller's "[]" covers both.
        if (walletBalances == null || walletBalances.size() <= 0) {
            return null;
        }
        List<FCWalletBalance> fcWalletBalances = new ArrayList<>();
        for (WalletBalance walletBalance : walletBalances) {
            FCWalletBalance fcWalletBalance = new FCWalletBalance();
            fcWalletBalance.setCurrencyCode(walletBalance.getCurrencyCode());
            // Amounts are stored as their toString text, so the JSON keeps the same digits the
            // amount objects print.
            fcWalletBalance.setPaidAmount(walletBalance.getPaidAmount().toString());
            fcWalletBalance.setFreeAmount(walletBalance.getFreeAmount().toString());
            fcWalletBalances.add(fcWalletBalance);
        }
        return fcWalletBalances;
    }

    /**
     * requestCodeStr is parsed on the main thread inside the runnable and passed as the request
     * code; "OK" comes back before that happens.
     */
    public static String showAchievements(Activity activity, String requestCodeStr) {
        try {
            FCLog.d("showAchievements: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.showAchievements(activity, Integer.parseInt(requestCodeStr));
                }
            });

            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Posts the unlock for achievementId and returns "OK" without waiting for any outcome.
     */
    public static String unlockAchievement(Activity activity, String achievementId) {
        try {
            FCLog.d("unlockAchievement: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.unlockAchievement(activity, achievementId);
                }
            });

            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * stepStr is parsed inside the runnable, so "2" asks the SDK to add two steps to the
     * achievement.
     */
    public static String achievementIncrement(Activity activity, String achievementId, String stepStr) {
        try {
            FCLog.d("achievementIncrement: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.achievementIncrement(activity, achievementId, Integer.parseInt(stepStr));
                }
            });

            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Takes a comma-separated list of permission names, requests them on the main looper and
     * blocks until the callback reports. The strings the callback passes become a JSON array, or
     * "[]" when it passes null.
     */
    public static String requestPermission(Activity activity, String requestPermissions) {
        try {
            FCLog.d("requestPermission: ");
            // Nothing to ask for: returns "[]" at once without creating a latch or calling the
            // SDK.
            if (requestPermissions == null || requestPermissions.isEmpty()) {
                return new Result("[]", null, null, null).toJsonString();
            }
            CountDownLatch latch = new CountDownLatch(1);
            // Split on commas without trimming, so spaces after commas stay part of the names.
            String[] permissions = requestPermissions.split(",");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.requestPermission(activity, permissions, new FCSDK.OnRequestPermissionCallback() {
                        @Override
                        public void onRegisterPermissionsComplete(String... strings) {
                            // Varargs arrive as an array; Gson writes it as a JSON array of
                            // strings.
                            String denied = strings == null ? "[]" : new Gson().toJson(strings);
                            setResult(new Result(denied, null, null, null), latch);
                        }
                    });
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Hands the code to the SDK on the calling thread and returns "OK".
     */
    public static String setCountryCode(Activity activity, String countryCode) {
        try {
            FCLog.d("setCountryCode: ");
            FCSDK.setCountryCode(countryCode);
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Only "true" asks the SDK to refresh; the call runs on the calling thread.
     */
    public static String getCountryCode(Activity activity, String refresh) {
        try {
            FCLog.d("getCountryCode: ");
            Boolean refreshValue = refresh.equals("true");
            String code = FCSDK.getCountryCode(refreshValue);
            // Null and empty codes both become the empty string, so data is never null on success.
            code = (code == null || code.isEmpty()) ? "" : code;
            return new Result(code, null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Shared completion step for the latch-based calls: it stores the value before counting down,
     * so the waiting thread reads it after await returns.
     */
    public static void setResult(Result jsonResult, CountDownLatch latch) {
        result = jsonResult;
        // Once the latch is released, a later call still overwrites result but does not count down
        // again.
        if (latch != null && latch.getCount() == 1) {
            latch.countDown();
        }
    }

    /**
     * Null when there is no error, so success results carry a null message.
     */
    private static String getErrorMessage(FCSDKError error) {
        return error == null ? null : error.getErrorMessage();
    }

    /**
     * Every non-null SDK error maps to the SYSTEM_ERROR name, whatever its actual code.
     */
    private static String getErrorType(FCSDKError error) {
        return error == null ? null : ErrorType.SYSTEM_ERROR.name();
    }

    /**
     * The numeric code is joined to an empty string, so 5 becomes "5"; null for no error.
     */
    private static String getErrorCode(FCSDKError error) {
        return error == null ? null : (error.getErrorCode() + "");
    }

    /**
     * Logs the exception and builds an error Result with null data and the SYSTEM_ERROR type.
     */
    private static String getErrorResult(Exception e, String method) {
        FCLog.d(method + ":" + e.getMessage());
        // FCNativeException brings its own code name; every other exception is labelled
        // CORE_UNDEFINED_ERROR.
        if (e instanceof FCNativeException) {
            return new Result(null, Result.getErrorMessage(e, method), ErrorType.SYSTEM_ERROR.name(), ((FCNativeException) e).getErrorCodeName()).toJsonString();
        } else {
            return new Result(null, Result.getErrorMessage(e, method), ErrorType.SYSTEM_ERROR.name(), ErrorCode.CORE_UNDEFINED_ERROR.name()).toJsonString();
        }
    }

    /**
     * Logs the name of every frame on the current stack, then returns the method name at index 3
     * of a fresh trace. On Android, index 0 and 1 belong to the stack-walking calls and index 2 to
     * this method, so index 3 is its caller. Callers here invoke it from their catch blocks, so
     * the name identifies the bridge method, such as signIn.
     */
    public static String getMethodName() {
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        for (StackTraceElement s : ste) {
            FCLog.d("getMethodName: " + s.getMethodName());
        }
        return Thread.currentThread().getStackTrace()[3].getMethodName();
    }

    /**
     * "DSTORE" maps to CN; any other text goes to valueOf, which is case-sensitive and throws
     * IllegalArgumentException for a name that is not a constant, while null throws at equals.
     */
    private static SignInStoreType getStoreType(String signInStoreType) {
        SignInStoreType storeType = signInStoreType.equals("DSTORE") ? SignInStoreType.CN : SignInStoreType.valueOf(signInStoreType);
        return storeType;
    }

    /**
     * Posts the personal info collection agreement and returns "OK" without waiting.
     */
    public static String showUserPersonalInfoCollectionList(Activity activity) {
        try {
            FCLog.d("showUserPersonalInfoCollectionList: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.showAgreement(activity, AgreementType.PERSONAL_INFO_COLLECTION);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Posts the third-party info sharing agreement and returns "OK" without waiting.
     */
    public static String showThirdPartyInfoSharingList(Activity activity) {
        try {
            FCLog.d("showThirdPartyInfoSharingList: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.showAgreement(activity, AgreementType.THIRD_PARTY_INFO_SHARING);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Only the exact text "true" records acceptance; any other text records false, on the calling
     * thread.
     */
    public static String setAgreementAccepted(Activity activity, String agreementAcceptedStr) {
        try {
            FCLog.d("setAgreementAccepted: ");

            boolean accepted = agreementAcceptedStr.equals("true");

            FCSDK.setAgreementAccepted(accepted);
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Posts the scan and returns "OK"; no scan result is returned through this call.
     */
    public static String scanCode(Activity activity) {
        try {
            FCLog.d("scanCode: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.scanCode(activity);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * typeStr goes to the SDK unchanged; the call blocks on the latch until the bind callback
     * runs.
     */
    public static String bindAccount(Activity activity, String typeStr) {
        try {
            FCLog.d("BindAccount: ");
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.bindAccount(activity, typeStr, new FCSDK.BindAccountCallback() {
                        @Override
                        public void onComplete(FCSDKError error) {
                            // Data is "OK" even when error is set, so only the error fields tell
                            // success from failure.
                            setResult(new Result("OK", getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                        }
                    });
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Not posted; returns the bind info list as JSON.
     */
    public static String getAccountBindInfo(Activity activity) {
        try {
            FCLog.d("GetAccountBindInfo: ");
            CountDownLatch latch = new CountDownLatch(1);
            FCSDK.getAccountBindInfo(new FCSDK.GetAccountBindInfoCallback() {
                @Override
                public void onComplete(FCSDKError error, List<FCSDKAccountBindInfo> accountBindInfos) {
                    // A null list gives "[]", unlike most list calls here, which give an empty
                    // string.
                    String data = accountBindInfos == null ? "[]" : new Gson().toJson(accountBindInfos);
                    setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Integer overload: the agreement type goes straight to the SDK on the main looper.
     */
    public static String showAgreement(Activity activity, int agreementType) {
        try {
            FCLog.d("showAgreement: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.showAgreement(activity, agreementType);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * String overload: the text is parsed inside the runnable, so "2" shows agreement type 2.
     */
    public static String showAgreement(Activity activity, String agreementTypeStr) {
        try {
            FCLog.d("showAgreement: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.showAgreement(activity, Integer.parseInt(agreementTypeStr));
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Lets the SDK handle a back press and blocks until its quit listener answers; data is "true"
     * when the app should quit, otherwise "false", with null error fields.
     */
    public static String askQuitStatus(Activity activity) {
        try {
            FCLog.d("askQuitStatus: ");
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.onBackPressed(activity, new FCSDK.OnQuitListener() {
                        @Override
                        public void onQuitComplete(boolean quit) {
                            String allow = quit ? "true" : "false";
                            setResult(new Result(allow, null, null, null), latch);
                        }
                    });
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Posts the review request and returns "OK"; whether a review prompt appeared is not reported.
     */
    public static String requestAppReview(Activity activity) {
        try {
            FCLog.d("requestAppReview: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.requestAppReview(activity);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Fetches the user's own info and friends on the main looper and returns id, name and friends
     * as one JSON object.
     */
    public static String getFriendsList(Activity activity, String refresh) {
        try {
            FCLog.d("getFriendsList: ");
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            // Only "true" requests a refresh; it is read on the calling thread before posting.
            Boolean refreshed = refresh.equals("true");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.getFriendsList(activity, refreshed, new FCSDK.OnGetFriendCallback() {
                        @Override
                        public void onComplete(FCSDKError error, FacebookUser myInfo, List<FacebookUser> friends) {
                            FacebookUserModel userModel = new FacebookUserModel();
                            // The model is filled only when myInfo is present, so friends are
                            // dropped when the callback gives no own info.
                            if (myInfo != null) {
                                userModel.id = myInfo.getId();
                                userModel.name = myInfo.getName();
                                userModel.friends = friends;
                            }
                            // Null myInfo gives empty data even if a friends list was passed.
                            String data = myInfo == null ? "" : new Gson().toJson(userModel);
                            setResult(new Result(data, getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                        }
                    });
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Builds the notification request on the calling thread from JSON, posts the add and blocks
     * until the SDK reports.
     */
    public static String addLocalNotification(Activity activity, String notification) {
        try {
            FCLog.d("addLocalNotification: ");
            CountDownLatch latch = new CountDownLatch(1);
            Handler handler = new Handler(Looper.getMainLooper());
            FCSDKNotificationRequest notificationRequest = new FCSDKNotificationRequest();
            // A substring test on the raw JSON: any occurrence of "dayTrigger", even inside a
            // content value, selects the day form; all other text is parsed as the week form.
            if (notification.contains("dayTrigger")) {
                NotificationReqDay req = new Gson().fromJson(notification, NotificationReqDay.class);
                notificationRequest.setId(req.getId());
                notificationRequest.setContent(req.getContent());
                notificationRequest.setTrigger(req.getDayTrigger());
            } else {
                NotificationReqWeek req = new Gson().fromJson(notification, NotificationReqWeek.class);
                notificationRequest.setId(req.getId());
                notificationRequest.setContent(req.getContent());
                notificationRequest.setTrigger(req.getWeekTrigger());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.addLocalNotification(activity, notificationRequest, new FCSDK.OnLocalNotificationCallback() {
                        @Override
                        public void onComplete(FCSDKError error) {
                            // Data is "OK" even on error; check the error fields for the outcome.
                            setResult(new Result("OK", getErrorMessage(error), getErrorType(error), getErrorCode(error)), latch);
                        }
                    });
                }
            });
            latch.await();
            return result.toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Posts removal of the notification with this identifier and returns "OK" without waiting.
     */
    public static String removeLocalNotification(Activity activity, String identifier) {
        try {
            FCLog.d("removeLocalNotification: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.removeLocalNotification(activity, identifier);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Posts removal of all local notifications and returns "OK" without waiting.
     */
    public static String removeAllLocalNotifications(Activity activity) {
        try {
            FCLog.d("removeLocalNotifications: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.removeAllLocalNotifications(activity);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Posts the page and returns "OK"; no messages from the page come back on this path.
     */
    public static String openWebPage(Activity activity, String url) {
        try {
            FCLog.d("openWebPage: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.openWebPage(activity, url);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }

    /**
     * Opens the page on the main looper; each callback from the page sends one OnWebpageMessage
     * holding a JSON object with funcName and param. Exceptions are only logged, and "OK" is
     * returned either way.
     */
    public static String openWebPageWithCallback(Activity activity, String url) {
        try {
            FCLog.d("openWebPageWithCallback: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.openWebPage(activity, url, new FCSDK.OnWebPageCallback() {
                        @Override
                        public void onComplete(String funName, String params) {
                            Map<String, Object> webBackMap = new HashMap<String, Object>();
                            webBackMap.put("funcName", funName);
                            webBackMap.put("param", params);
                            // Sent once per page callback, so one page can produce many messages.
                            MessageManager.sendMessage("OnWebpageMessage", new Gson().toJson(webBackMap));
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Failures are logged but not reported; the method still falls through to return "OK".
            FCLog.e("openWebPageWithCallback err:" + e.getMessage());
        }
        return new Result("OK", null, null, null).toJsonString();
    }

    /**
     * Listener form: opens the page on the main thread and passes each page callback to the
     * listener as the same funcName/param JSON. Delivery happens on the thread that called this
     * method, so that thread must have a Looper. Errors are only logged, and nothing is returned.
     */
    public static void openWebPageWithCallback(String url, UnityWebPageListener unityWebPageListener) {
        try {
            Handler unityHandler = new Handler(Looper.myLooper()); //调用线程接收webview的消息
            FCLog.d("openWebPageWithCallback: ");
            Handler handler = new Handler(Looper.getMainLooper()); //主线程打开webview
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses UnityPlayer.currentActivity, because this overload takes no Activity
                    // parameter.
                    FCSDK.openWebPage(UnityPlayer.currentActivity, url, new FCSDK.OnWebPageCallback() {
                        @Override
                        public void onComplete(String funName, String params) {
                            Map<String, Object> webBackMap = new HashMap<String, Object>();
                            webBackMap.put("funcName", funName);
                            webBackMap.put("param", params);
                            FCLog.d("openWebPageWithCallback: " + new Gson().toJson(webBackMap));
                            // With a null listener the page still opens, but callbacks are only
                            // logged.
                            if (null != unityWebPageListener) {
                                unityHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        FCLog.d("openWebPageWithCallback22: " + new Gson().toJson(webBackMap));
                                        unityWebPageListener.onComplete(new Gson().toJson(webBackMap));
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            FCLog.e("openWebPageWithCallback err:" + e.getMessage());
        }
    }

    /**
     * Posts the icon change for path and returns "OK" before the main thread applies it.
     */
    public static String setAppIcon(Activity activity, String path) {
        try {
            FCLog.d("setAppIcon: ");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FCSDK.setAppIcon(activity, path);
                }
            });
            return new Result("OK", null, null, null).toJsonString();
        } catch (Exception e) {
            return getErrorResult(e, getMethodName());
        }
    }
}
