/*
 * Turns a numeric server error code into a message for the user. The code is resolved to an
 * ErrorCodes value, and a when picks either fixed text, a string resource, or an empty result. An
 * empty result then falls back to the generic server error resource, with the resolved value
 * attached.
 */
package com.brirotix.motorcycle.util

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes

fun getErrorCodeMessage(context: Context, code: Int): String {
    // A null result from from() is valid here, because the when below has a null branch for it.
    val errorCodes = ErrorCodes.from(code)
    // An empty string means "no specific message". The check after the when relies on this to
    // apply the fallback.
    var result = ""
    when (errorCodes) {
        ErrorCodes.Success -> result = "عملیات موفق."
        ErrorCodes.GeneralFail,
        ErrorCodes.InternalServerError,
        ErrorCodes.ExceptionOccured -> result = "خطای داخلی در سرور."
        // These codes, and null, leave result empty. They therefore get the generic server error
        // text plus the code suffix, rather than a message of their own.
        ErrorCodes.InvalidInput,
        ErrorCodes.ExecuteError,
        ErrorCodes.ExecuteErrorOnAcc,
        ErrorCodes.VerificationRequired,
        ErrorCodes.ClientNotExist,
        ErrorCodes.UserWithoutPassword,
        ErrorCodes.InvalidOffer,
        ErrorCodes.HasPermanentSubscription,
        ErrorCodes.PaymentNOK,
        ErrorCodes.PaymentFailed,
        ErrorCodes.TrackerNotInstalled,
        ErrorCodes.InvalidDiscountCode,
        ErrorCodes.TrackerHasNotOwner,
        ErrorCodes.InvalidReferralCode,
        ErrorCodes.ReferralCodeIsUsed,
        ErrorCodes.NotIncampaign,
        ErrorCodes.TrackerIsReferred,
        ErrorCodes.SelfRefered,
        null -> result = ""
        ErrorCodes.InvalidParams -> result = "مقادیر ورودی نامعتبر هستند."
        ErrorCodes.IMEINotExist -> result = "کد IMEI دستگاه شما در سامانه ترکانا معتبر نمی باشد."
        ErrorCodes.HasNotCredit -> result = "اشتراک اینترنتی دستگاه شما به اتمام رسیده است."
        // The suffix uses the string form of the resolved ErrorCodes value, not the raw integer
        // that was passed in.
        ErrorCodes.InvalidToken -> result = context.getString(R.string.invalidTokenError) + "\nerrorCode:" + errorCodes
        ErrorCodes.NoPermission -> result = "دسترسی به دستور مورد نظر برای کاربری شما غیرمجاز است."
        ErrorCodes.CommandNotExist -> result = "این دستور در سرور موجود نیست."
        ErrorCodes.Pending -> result = "دستور در وضعیت انتظار میباشد."
        ErrorCodes.PassFailed -> result = "رمز دستگاه نامعتبر است، لطفاً با پشتیبانی ترکانا تماس بگیرید."
        ErrorCodes.NotSupported -> result = "این دستور در دستگاه پشتیبانی نمیشود."
        ErrorCodes.Timeout -> result = "پاسخی از دستگاه دریافت نشد. لطفاً از روشن بودن دستگاه و شارژ سیمکارت آن اطمینان حاصل کنید."
        ErrorCodes.IsNewInDBNotInAPP -> result =
            "کد IMEI وارد شده بر روی سامانه ترکانا به صورت استفاده نشده است اما این دستگاه قبلاً پیکربندی شده است."

        ErrorCodes.UserNumberMismatch -> result = "کاربر دیگری قبلاً با این دستگاه ثبت نام کرده است."
        ErrorCodes.SimcardIsUsed -> result = "خطا! شماره سیمکارت ردیاب وارد شده، پیش از این در سامانه ترکانا برای دستگاه دیگری ثبت شده است!"
        ErrorCodes.CantFindIMEI -> result = "این شماره IMEI در سامانه ترکانا موجود نیست."
        ErrorCodes.TrackerTypeMismatch -> result =
            "کاربر گرامی مدل دستگاه انتخاب شده اشتباه است. لطفاً مدل صحیح دستگاه خود را انتخاب کرده و مجدداً فرایند پیکربندی را آغاز نمایید."

        ErrorCodes.PointNotExists -> result = "هیچ نقطه مکانی موجود نیست."
        // Only some branches read localized string resources. The others return fixed text
        // whatever the app locale is.
        ErrorCodes.AlreadyHasReceiver -> result = context.getString(R.string.permissionReceiverLimit)
        ErrorCodes.CantChangeReceiver -> result =
            "عملیات تغییر سطح دسترسی/حذف خودرو با خطا مواجه شد. از شارژ سیم کارت و روشن بودن دستگاه اطمینان حاصل فرمایید."

        ErrorCodes.AlreadyHasSender -> result = context.getString(R.string.permissionSenderLimit)
        ErrorCodes.GuestSameAsMain -> result = context.getString(R.string.guestUserSameAsUserNo)
        ErrorCodes.UserNotExist -> result = "کاربری با این مشخصات وجود ندارد"
        ErrorCodes.PasswordError -> result = context.getString(R.string.passwordError)
        ErrorCodes.InvalidCode -> result = "کد تایید وارد شده نامعتبر میباشد"
    }
    // Codes without a specific message fall back to the generic server error text
    if (result.isEmpty()) {
        // The fallback for every empty result. For a code that resolves to null, string
        // concatenation turns the null into the text "null", so the message ends in
        // "errorCode:null".
        result = context.getString(R.string.serverError) + "\nerrorCode:" + errorCodes
    }
    return result
}
