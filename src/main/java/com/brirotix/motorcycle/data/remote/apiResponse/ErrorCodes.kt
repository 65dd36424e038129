/*
 * Maps the integer result codes returned by the server to named enum constants, with a reverse
 * lookup from a raw code back to its constant.
 */
package com.brirotix.motorcycle.data.remote.apiResponse

enum class ErrorCodes(val value: Int) {
    Success(0),
    InvalidParams(-1),
    IMEINotExist(-2),
    HasNotCredit(-3),
    InternalServerError(-4),
    ExceptionOccured(-5),
    InvalidToken(-6),
    NoPermission(-7),
    CommandNotExist(-10),
    Pending(-11),
    PassFailed(-12),
    NotSupported(-13),
    GeneralFail(-14),
    Timeout(-15),
    InvalidInput(-16),
    ExecuteError(-17),
    ExecuteErrorOnAcc(-18),
    IsNewInDBNotInAPP(-20),
    UserNumberMismatch(-21),
    SimcardIsUsed(-22),
    CantFindIMEI(-23),
    TrackerTypeMismatch(-24),
    PointNotExists(-30),
    AlreadyHasReceiver(-31),
    CantChangeReceiver(-32),
    AlreadyHasSender(-33),
    GuestSameAsMain(-34),
    UserNotExist(-40),
    PasswordError(-41),
    VerificationRequired(-42),
    InvalidCode(-43),
    ClientNotExist(-44),
    UserWithoutPassword(-45),
    InvalidOffer(-50),
    HasPermanentSubscription(-51),
    PaymentNOK(-52),
    PaymentFailed(-53),
    TrackerNotInstalled(-54),
    InvalidDiscountCode(-55),
    TrackerHasNotOwner(-56),
    InvalidReferralCode(-60),
    ReferralCodeIsUsed(-61),
    NotIncampaign(-62),
    TrackerIsReferred(-63),
    SelfRefered(-64);

    companion object {
        /**
         * Built once from every constant, keyed by its value; the codes are all distinct, so each
         * key holds exactly one constant.
         */
        private val map = values().associateBy { it.value }
        /**
         * Returns null for any code not listed, such as -8 or -19, so callers must handle an
         * unknown result themselves.
         */
        fun from(value: Int): ErrorCodes? = map[value]
    }
}
