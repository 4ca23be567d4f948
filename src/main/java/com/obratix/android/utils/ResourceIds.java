/*
 * Resolves Android resource ids by name at run time instead of through compile-time R fields. init
 * stores the Resources and package name of a Context. Each nested class then calls
 * Resources.getIdentifier for all of its fields when the JVM first initializes that class. Every
 * nested class keeps a private type string (string, layout, id, drawable, attr or anim) that its
 * fields pass as the lookup type, so one entry name can yield different ids in different classes.
 * init must run before the first read of any nested field, and a name with no matching entry
 * yields 0 rather than an exception.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Holds only static state. The nested classes read the two fields below straight from their own
 * static initializers, so init is the only route by which a Context reaches any id looked up here.
 */
public final class ResourceIds {
    /**
     * Every lookup in the nested classes goes through this object. It is null until init runs. A
     * nested class first used while it is still null fails on its first field initializer with a
     * NullPointerException, which the JVM rethrows as ExceptionInInitializerError.
     */
    private static Resources resources;
    /**
     * Passed as the package argument of every lookup, which is why the names below carry no
     * package prefix. Only init assigns it, from the same Context as resources, so both fields
     * describe the same application.
     */
    private static String packageName;

    // Must run before any nested class is touched: their ids are looked up when the class is initialized.
    public static void init(Context context) {
        // Resource ids are fixed per entry and do not vary with configuration such as locale or
        // orientation. Any Context of this application therefore gives the same ids here; only the
        // values later read through those ids depend on configuration.
        resources = context.getResources();
        // Calling init again replaces both fields, but nested classes that have already
        // initialized keep the ids they resolved then. The JVM runs each class initializer only
        // once per class loader, so a second init never re-resolves anything.
        packageName = context.getPackageName();
    }

    /**
     * Resolves entries of type string. All its fields are looked up in one pass, in textual order,
     * on the first active use of the class. If that first use comes before init, initialization
     * fails and the JVM marks the class erroneous. From then on every read throws
     * NoClassDefFoundError, even after init has been called.
     */
    public final static class StringRes {
        /**
         * Must stay above the id fields. Static initializers run in textual order, so moving it
         * below them would pass a null type to getIdentifier for every field above it. It is
         * private to this class, so the same-named field in each sibling class holds that
         * sibling's own type.
         */
        private static String typeName = "string";
        /**
         * getIdentifier returns the id of the matching entry, or 0 when none exists. The 0 causes
         * no error here, but getString or getText on it throws Resources.NotFoundException. The
         * fields are static but not final, so they are not constant expressions and cannot serve
         * as switch case labels; compare them with if/else instead.
         */
        public static int permissionDescription = resources.getIdentifier("obratix_PermissionDesCription", typeName, packageName);
        /**
         * Same entry name as IdRes.actionSettings, but looked up as a string. The string and id
         * types keep separate entries, so the two fields hold different values when both exist and
         * cannot stand in for each other.
         */
        public static int actionSettings = resources.getIdentifier("action_settings", typeName, packageName);
        public static int authTitle = resources.getIdentifier("obratix_auth_title", typeName, packageName);
        public static int payConfirmTitle = resources.getIdentifier("pay_confirm_title", typeName, packageName);
        public static int payRedo = resources.getIdentifier("pay_redo", typeName, packageName);
        /**
         * Unprefixed names are searched in the same application package as the rest. This field
         * therefore resolves to whichever string entry of that name the application's resources
         * contain.
         */
        public static int appName = resources.getIdentifier("app_name", typeName, packageName);
        public static int agree = resources.getIdentifier("obratix_agree", typeName, packageName);
        public static int agreement = resources.getIdentifier("obratix_agreement", typeName, packageName);
        public static int obratixAppName = resources.getIdentifier("obratix_app_name", typeName, packageName);
        public static int cancel = resources.getIdentifier("obratix_cancel", typeName, packageName);
        public static int delBtn = resources.getIdentifier("obratix_delbtn", typeName, packageName);
        public static int email = resources.getIdentifier("obratix_email", typeName, packageName);
        public static int emailHint = resources.getIdentifier("obratix_email_hit", typeName, packageName);
        public static int fastRegister = resources.getIdentifier("obratix_fast_reg", typeName, packageName);
        public static int forgetPassword = resources.getIdentifier("obratix_forgetpwd", typeName, packageName);
        /**
         * The literal is matched exactly, mixed case included, so it must keep the resource's
         * spelling. The Java field name is free to differ from it, as most fields in these classes
         * already do.
         */
        public static int loadingTips = resources.getIdentifier("obratix_loadingTips", typeName, packageName);
        /**
         * Shares its entry name with LayoutRes.login. The type argument selects a different entry,
         * so this field holds the string id and the layout field holds the layout id.
         */
        public static int login = resources.getIdentifier("obratix_login", typeName, packageName);
        public static int loginTitle = resources.getIdentifier("obratix_login_title", typeName, packageName);
        /**
         * Looked up as a string, although DrawableRes looks up the same name as a drawable. Each
         * field finds only an entry of its own class's type, and holds 0 if only the other type
         * exists.
         */
        public static int logo = resources.getIdentifier("obratix_logo", typeName, packageName);
        public static int networkError = resources.getIdentifier("obratix_network_error", typeName, packageName);
        public static int newPasswordHint = resources.getIdentifier("obratix_new_password_hit", typeName, packageName);
        public static int passwordHint = resources.getIdentifier("obratix_password_hit", typeName, packageName);
        public static int passwordLoginHint = resources.getIdentifier("obratix_password_login_hit", typeName, packageName);
        public static int payTitle = resources.getIdentifier("obratix_pay_title", typeName, packageName);
        public static int regTitle = resources.getIdentifier("obratix_reg_title", typeName, packageName);
        public static int registerTitle = resources.getIdentifier("obratix_register_title", typeName, packageName);
        public static int rememberPassword = resources.getIdentifier("obratix_rememberpwd", typeName, packageName);
        /**
         * Worked lookup: with type string and the package from init, this call finds the same
         * entry as the fully qualified name made of the package followed by :string/obratix_retry,
         * passed with null type and package. If no such string exists, this field holds 0.
         */
        public static int retry = resources.getIdentifier("obratix_retry", typeName, packageName);
        public static int service = resources.getIdentifier("obratix_service", typeName, packageName);
        public static int privacy = resources.getIdentifier("obratix_privacy", typeName, packageName);
        public static int submit = resources.getIdentifier("obratix_submit", typeName, packageName);
        public static int sure = resources.getIdentifier("obratix_sure", typeName, packageName);
        public static int userChangePassword = resources.getIdentifier("obratix_user_change_password", typeName, packageName);
        public static int userModifyAccount = resources.getIdentifier("obratix_user_modify_account", typeName, packageName);
        public static int userModifyAccountHint = resources.getIdentifier("obratix_user_modify_account_hit", typeName, packageName);
        public static int userRegister = resources.getIdentifier("obratix_user_register", typeName, packageName);
        public static int username = resources.getIdentifier("obratix_username", typeName, packageName);
        public static int usernameHint = resources.getIdentifier("obratix_username_hit", typeName, packageName);
        public static int usernameLoginHint = resources.getIdentifier("obratix_username_login_hit", typeName, packageName);
        public static int warnPic = resources.getIdentifier("obratix_warnpic", typeName, packageName);
        public static int closeTitle = resources.getIdentifier("obratix_closetitle", typeName, packageName);
        public static int helloWorld = resources.getIdentifier("hello_world", typeName, packageName);
        public static int regAndLogin = resources.getIdentifier("obratix_reg_and_login", typeName, packageName);
        public static int captchaHint = resources.getIdentifier("obratix_captcha_hit", typeName, packageName);
        public static int touristBefore = resources.getIdentifier("obratix_tourist_before", typeName, packageName);
        public static int touristContent = resources.getIdentifier("obratix_tourist_content", typeName, packageName);
        public static int touristSwitch = resources.getIdentifier("obratix_tourist_switch", typeName, packageName);
        public static int touristEnter = resources.getIdentifier("obratix_tourist_enter", typeName, packageName);
        public static int touristEnterAgain = resources.getIdentifier("obratix_tourist_enter", typeName, packageName);
        public static int welcomeChange = resources.getIdentifier("obratix_welcome_change", typeName, packageName);
        /**
         * Adding a field to this class adds one more getIdentifier call to its one-time
         * initialization. After that, a field's value changes only if some code assigns to it,
         * which its missing final allows.
         */
        public static int welcomeWel = resources.getIdentifier("obratix_welcome_wel", typeName, packageName);
    }

    /**
     * Resolves entries of type layout, independently of the other nested classes. First using
     * StringRes does not resolve these, and vice versa, so init only has to precede each class's
     * own first use.
     */
    public final static class LayoutRes {
        private static String typeName = "layout";
        /**
         * These ids are what LayoutInflater.inflate and Activity.setContentView accept. A 0 from a
         * missing name is only noticed there, where it throws Resources.NotFoundException at
         * inflation time rather than at lookup.
         */
        public static int agreementActivity = resources.getIdentifier("obratix_activity_agreement", typeName, packageName);
        public static int loadingActivity = resources.getIdentifier("obratix_activity_loading", typeName, packageName);
        public static int paymentActivity = resources.getIdentifier("obratix_activity_payment", typeName, packageName);
        public static int toastCustomLayout = resources.getIdentifier("obratix_layout_toast_custom", typeName, packageName);
        public static int login = resources.getIdentifier("obratix_login", typeName, packageName);
        /**
         * The same name is looked up as a view id in IdRes.loginMainId. This field is the layout
         * to inflate and that one is the view to find; they are two distinct values.
         */
        public static int loginMain = resources.getIdentifier("obratix_login_main", typeName, packageName);
        public static int register = resources.getIdentifier("obratix_register", typeName, packageName);
        public static int title = resources.getIdentifier("obratix_title", typeName, packageName);
        public static int captcha = resources.getIdentifier("obratix_captcha", typeName, packageName);
        public static int touristActivity = resources.getIdentifier("obratix_activity_tourist", typeName, packageName);
        public static int welcomeActivity = resources.getIdentifier("obratix_activity_welcome", typeName, packageName);
        public static int userAutoItem = resources.getIdentifier("obratix_item_userauto", typeName, packageName);
        public static int usernameList = resources.getIdentifier("obratix_username_list", typeName, packageName);
        public static int noticeActivity = resources.getIdentifier("obratix_activity_notice", typeName, packageName);
        public static int unameRegister = resources.getIdentifier("obratix_uname_register", typeName, packageName);
        public static int pointActivity = resources.getIdentifier("obratix_activity_point", typeName, packageName);
        public static int resetPassword = resources.getIdentifier("obratix_reset_pwd", typeName, packageName);
        public static int touristWel = resources.getIdentifier("obratix_tourist_wel", typeName, packageName);
        public static int touristBind = resources.getIdentifier("obratix_tourist_bind", typeName, packageName);
        public static int exitActivity = resources.getIdentifier("obratix_activity_exit", typeName, packageName);
        public static int registerActivity = resources.getIdentifier("obratix_activity_register", typeName, packageName);
        public static int registerGetCaptcha = resources.getIdentifier("obratix_register_get_captcha", typeName, packageName);
        public static int registerSubmit = resources.getIdentifier("obratix_register_submit", typeName, packageName);
        public static int customPassword = resources.getIdentifier("obratix_custom_pwd", typeName, packageName);
        public static int customCheckboxAgree = resources.getIdentifier("obratix_custom_checkboxagree", typeName, packageName);
        public static int payResult = resources.getIdentifier("obratix_pay_result", typeName, packageName);
        public static int licenseActivity = resources.getIdentifier("obratix_activity_license", typeName, packageName);
        /**
         * Every layout id in this class is resolved at class initialization, whether or not that
         * layout is ever inflated. Each entry here costs one by-name lookup on first use of the
         * class.
         */
        public static int prepayActivity = resources.getIdentifier("obratix_activity_prepay", typeName, packageName);
    }

    /**
     * Resolves entries of type id, the identifiers assigned to views. One id entry is shared by
     * every layout that declares it, so the int alone does not tell which layout holds the view.
     * findViewById has to be called on a tree inflated from a layout that contains it. Class
     * initialization runs on the first thread that uses the class; other threads using it at the
     * same time wait until it completes.
     */
    public final static class IdRes {
        private static String typeName = "id";
        /**
         * Same entry name as StringRes.actionSettings, resolved here as an id. The id and string
         * entries are separate, so the two fields hold different values when both exist.
         */
        public static int actionSettings = resources.getIdentifier("action_settings", typeName, packageName);
        public static int progressBar01 = resources.getIdentifier("obratix_ProgressBar01", typeName, packageName);
        public static int progressBar02 = resources.getIdentifier("obratix_ProgressBar02", typeName, packageName);
        public static int submitRegister = resources.getIdentifier("obratix_Submit_reg", typeName, packageName);
        public static int agreementTitlerTitle = resources.getIdentifier("obratix_agreement_titler_title", typeName, packageName);
        public static int agreementWebView = resources.getIdentifier("obratix_agreement_webView", typeName, packageName);
        public static int buttonLogin = resources.getIdentifier("obratix_buttonLogin", typeName, packageName);
        public static int buttonReg = resources.getIdentifier("obratix_buttonReg", typeName, packageName);
        public static int buttonActivate = resources.getIdentifier("obratix_button_activate", typeName, packageName);
        public static int loginPointDetermine = resources.getIdentifier("obratix_login_point_determine", typeName, packageName);
        public static int buttonOneClickLogin = resources.getIdentifier("obratix_button_oneClickLogin", typeName, packageName);
        public static int buttonCoupon = resources.getIdentifier("obratix_button_coupon", typeName, packageName);
        public static int checkBoxRememberPassword = resources.getIdentifier("obratix_checkBoxRemeberPassword", typeName, packageName);
        public static int oneClickLoginInfoText = resources.getIdentifier("obratix_textview_oneClickLogin_Info", typeName, packageName);
        public static int couponTitleText = resources.getIdentifier("obratix_textview_coupon_title", typeName, packageName);
        public static int couponItemText = resources.getIdentifier("obratix_textview_coupon_item", typeName, packageName);
        public static int couponTimeText = resources.getIdentifier("obratix_textview_coupon_time", typeName, packageName);
        public static int oneClickLoginSwitchUserText = resources.getIdentifier("obratix_textview_oneClickLogin_switchUser",
                typeName, packageName);
        public static int editCaptcha = resources.getIdentifier("obratix_edit_captcha", typeName, packageName);
        public static int editPasswordLogin = resources.getIdentifier("obratix_edit_password_login", typeName, packageName);
        public static int editPasswordReg = resources.getIdentifier("obratix_edit_password_reg", typeName, packageName);
        public static int editUsernameLogin = resources.getIdentifier("obratix_edit_username_login", typeName, packageName);
        public static int editUsernameReg = resources.getIdentifier("obratix_edit_username_reg", typeName, packageName);
        public static int editActivate = resources.getIdentifier("obratix_edit_activate", typeName, packageName);
        public static int errorLinearLayout = resources.getIdentifier("obratix_errorLinearLayout", typeName, packageName);
        public static int errorIcon = resources.getIdentifier("obratix_id_ErrorIcon", typeName, packageName);
        public static int errorMessage = resources.getIdentifier("obratix_id_ErrorMessage", typeName, packageName);
        public static int errorRetry = resources.getIdentifier("obratix_id_ErrorRetry", typeName, packageName);
        public static int idButton = resources.getIdentifier("obratix_id_button", typeName, packageName);
        public static int buttonBack = resources.getIdentifier("obratix_id_buttonBack", typeName, packageName);
        public static int buttonLayout = resources.getIdentifier("obratix_id_buttonLayout", typeName, packageName);
        public static int emailLayout = resources.getIdentifier("obratix_id_emailLayout", typeName, packageName);
        public static int loginInputLayout = resources.getIdentifier("obratix_id_loginInputLayout", typeName, packageName);
        public static int passwordLayout = resources.getIdentifier("obratix_id_passwordLayout", typeName, packageName);
        public static int regInputLayout = resources.getIdentifier("obratix_id_regInputLayout", typeName, packageName);
        public static int toastImg = resources.getIdentifier("obratix_id_toastImg", typeName, packageName);
        public static int toastText = resources.getIdentifier("obratix_id_toastText", typeName, packageName);
        public static int usernameLayout = resources.getIdentifier("obratix_id_usernameLayout", typeName, packageName);
        public static int loadingLayout = resources.getIdentifier("obratix_layoutLoading", typeName, packageName);
        public static int webLayout = resources.getIdentifier("obratix_layoutWeb", typeName, packageName);
        public static int loadLinearLayout = resources.getIdentifier("obratix_linearLayoutLoad", typeName, packageName);
        public static int loginLayout = resources.getIdentifier("obratix_loginLayout", typeName, packageName);
        public static int oneClickLoginLayout = resources.getIdentifier("obratix_oneClickLoginLayout", typeName, packageName);
        public static int couponLayout = resources.getIdentifier("obratix_couponLayout", typeName, packageName);
        public static int loginTitlebar = resources.getIdentifier("obratix_loginTitlebar", typeName, packageName);
        public static int loginScrollView = resources.getIdentifier("obratix_login_ScrollView", typeName, packageName);
        public static int loginUsernameDelete = resources.getIdentifier("obratix_login_usernameDel", typeName, packageName);
        public static int registerLayout = resources.getIdentifier("obratix_registerLayout", typeName, packageName);
        public static int registerScrollView = resources.getIdentifier("obratix_register_ScrollView", typeName, packageName);
        public static int registerCaptchaDelete = resources.getIdentifier("obratix_register_captchaDel", typeName, packageName);
        public static int registerPasswordLayout = resources.getIdentifier("obratix_register_passwordLayout", typeName, packageName);
        public static int registerSwitchImg = resources.getIdentifier("obratix_register_switchImg", typeName, packageName);
        public static int registerUsernameDelete = resources.getIdentifier("obratix_register_usernameDel", typeName, packageName);
        public static int registerUsernameLayout = resources.getIdentifier("obratix_register_usernameLayout", typeName, packageName);
        public static int activateLayout = resources.getIdentifier("obratix_activateLayout", typeName, packageName);
        public static int switchButton = resources.getIdentifier("obratix_switchBtn", typeName, packageName);
        public static int titleBack = resources.getIdentifier("obratix_title_back", typeName, packageName);
        public static int titleClose = resources.getIdentifier("obratix_title_close", typeName, packageName);
        public static int titleContent = resources.getIdentifier("obratix_title_content", typeName, packageName);
        public static int titleLogo = resources.getIdentifier("obratix_title_logo", typeName, packageName);
        public static int loadingText = resources.getIdentifier("obratix_tvloading", typeName, packageName);
        public static int webView = resources.getIdentifier("obratix_webView", typeName, packageName);
        public static int webpageContentTitlerRoot = resources.getIdentifier("obratix_webpage_content_titler_root", typeName, packageName);
        /**
         * Resolved with the id type, not drawable. This and the four following icon_ names hold 0
         * unless an id of that exact name is declared, whatever drawables of similar names
         * DrawableRes finds.
         */
        public static int emailIcon = resources.getIdentifier("icon_email", typeName, packageName);
        public static int passwordIcon = resources.getIdentifier("icon_password", typeName, packageName);
        public static int registerPasswordIcon = resources.getIdentifier("icon_register_password", typeName, packageName);
        public static int registerUserIcon = resources.getIdentifier("icon_register_user", typeName, packageName);
        public static int userIcon = resources.getIdentifier("icon_user", typeName, packageName);
        public static int switchImg = resources.getIdentifier("obratix_switchImg", typeName, packageName);
        public static int touristLoginText = resources.getIdentifier("obratix_textview_login_toursitLogin", typeName, packageName);
        public static int forgetPasswordText = resources.getIdentifier("obratix_textview_login_forgetPwd", typeName, packageName);
        public static int captchaImg = resources.getIdentifier("obratix_captcha_img", typeName, packageName);
        public static int captchaEdit = resources.getIdentifier("obratix_captcha_edit", typeName, packageName);
        public static int captchaLogin = resources.getIdentifier("obratix_captcha_login", typeName, packageName);
        public static int captchaLayout = resources.getIdentifier("obratix_captchaLayout", typeName, packageName);
        public static int touristLayout = resources.getIdentifier("obratix_touristLayout", typeName, packageName);
        public static int touristPayUp = resources.getIdentifier("obratix_id_tourist_pay_up", typeName, packageName);
        public static int touristName = resources.getIdentifier("obratix_tourist_name", typeName, packageName);
        public static int touristWelUp = resources.getIdentifier("obratix_id_tourist_wel_up", typeName, packageName);
        public static int touristSwitchId = resources.getIdentifier("obratix_id_tourist_switch", typeName, packageName);
        public static int touristEnterId = resources.getIdentifier("obratix_id_tourist_enter", typeName, packageName);
        public static int welcomeName = resources.getIdentifier("obratix_id_welcome_name", typeName, packageName);
        public static int welcomeChangeId = resources.getIdentifier("obratix_id_welcome_change", typeName, packageName);
        /**
         * Counterpart of LayoutRes.loginMain under the id type. Declaring a view with this id
         * inside that layout does not make the two values equal.
         */
        public static int loginMainId = resources.getIdentifier("obratix_login_main", typeName, packageName);
        public static int moreUser = resources.getIdentifier("obratix_id_more_user", typeName, packageName);
        public static int userAutoItemUser = resources.getIdentifier("obratix_id_item_userauto_user", typeName, packageName);
        public static int userAutoItemDelete = resources.getIdentifier("obratix_id_item_useraotu_del", typeName, packageName);
        public static int usernameListId = resources.getIdentifier("obratix_id_username_list", typeName, packageName);
        public static int usernameLl = resources.getIdentifier("obratix_id_username_ll", typeName, packageName);
        public static int welcomeAvatar = resources.getIdentifier("obratix_id_welcome_avatar", typeName, packageName);
        public static int welcomeContainer = resources.getIdentifier("obratix_id_welcome_container", typeName, packageName);
        public static int regAreaRl = resources.getIdentifier("obratix_id_reg_area_rl", typeName, packageName);
        public static int regAreaName = resources.getIdentifier("obratix_id_reg_area_name", typeName, packageName);
        public static int titleLayout = resources.getIdentifier("obratix_titleLayout", typeName, packageName);
        public static int areaLayout = resources.getIdentifier("obratix_areaLayout", typeName, packageName);
        public static int authenticationLayout = resources.getIdentifier("obratix_authenticationLayout", typeName, packageName);
        public static int pointLayout = resources.getIdentifier("obratix_pointLayout", typeName, packageName);
        public static int noticeContent = resources.getIdentifier("obratix_id_notice_content", typeName, packageName);
        public static int noticeImg = resources.getIdentifier("obratix_id_notice_img", typeName, packageName);
        public static int noticeButton = resources.getIdentifier("obratix_id_notice_btn", typeName, packageName);
        public static int noticeLayout = resources.getIdentifier("obratix_id_noticeLayout", typeName, packageName);
        public static int registerObtain = resources.getIdentifier("obratix_id_register_obtain", typeName, packageName);
        public static int otherRegister = resources.getIdentifier("obratix_id_other_reg", typeName, packageName);
        /**
         * Each _uname name is a separate entry from its counterpart without the suffix, such as
         * editUsernameReg for this one. Two layouts can therefore each carry their own copy of
         * that view, and each field finds its own.
         */
        public static int editUsernameRegUname = resources.getIdentifier("obratix_edit_username_reg_uname", typeName, packageName);
        public static int registerUsernameDeleteUname = resources.getIdentifier("obratix_register_usernameDel_uname", typeName, packageName);
        public static int editPasswordRegUname = resources.getIdentifier("obratix_edit_password_reg_uname", typeName, packageName);
        public static int registerSwitchImgUname = resources.getIdentifier("obratix_register_switchImg_uname", typeName, packageName);
        public static int submitRegisterUname = resources.getIdentifier("obratix_Submit_reg_uname", typeName, packageName);
        public static int unameRegisterLayout = resources.getIdentifier("obratix_unameRegisterLayout", typeName, packageName);
        public static int pointDetermine = resources.getIdentifier("obratix_id_point_determine", typeName, packageName);
        public static int editUsernameResetPassword = resources.getIdentifier("obratix_edit_username_reset_pwd", typeName, packageName);
        public static int resetPasswordUsernameDelete = resources.getIdentifier("obratix_reset_pwd_usernameDel", typeName, packageName);
        public static int editCaptchaResetPassword = resources.getIdentifier("obratix_edit_captcha_reset_pwd", typeName, packageName);
        public static int resetPasswordObtain = resources.getIdentifier("obratix_id_reset_pwd_obtain", typeName, packageName);
        public static int resetPasswordCaptchaDelete = resources.getIdentifier("obratix_reset_pwd_captchaDel", typeName, packageName);
        public static int editPasswordResetPassword = resources.getIdentifier("obratix_edit_password_reset_pwd", typeName, packageName);
        public static int resetPasswordSwitchImg = resources.getIdentifier("obratix_reset_pwd_switchImg", typeName, packageName);
        public static int determineResetPassword = resources.getIdentifier("obratix_determine_reset_pwd", typeName, packageName);
        public static int resetPasswordLayout = resources.getIdentifier("obratix_resetPwdLayout", typeName, packageName);
        public static int editUsernameBind = resources.getIdentifier("obratix_edit_username_bind", typeName, packageName);
        public static int bindUsernameDelete = resources.getIdentifier("obratix_bind_usernameDel", typeName, packageName);
        public static int editCaptchaBind = resources.getIdentifier("obratix_edit_captcha_bind", typeName, packageName);
        public static int bindObtain = resources.getIdentifier("obratix_id_bind_obtain", typeName, packageName);
        public static int bindCaptchaDelete = resources.getIdentifier("obratix_bind_captchaDel", typeName, packageName);
        public static int editPasswordBind = resources.getIdentifier("obratix_edit_password_bind", typeName, packageName);
        public static int bindSwitchImg = resources.getIdentifier("obratix_bind_switchImg", typeName, packageName);
        public static int submitBind = resources.getIdentifier("obratix_Submit_bind", typeName, packageName);
        public static int touristBindLayout = resources.getIdentifier("obratix_touristBindLayout", typeName, packageName);
        public static int touristWelLayout = resources.getIdentifier("obratix_touristWelLayout", typeName, packageName);
        public static int touristMainLayout = resources.getIdentifier("obratix_touristMainLayout", typeName, packageName);
        public static int touristPayName = resources.getIdentifier("obratix_tourist_pay_name", typeName, packageName);
        public static int touristCaptchaLayout = resources.getIdentifier("obratix_touristCaptchaLayout", typeName, packageName);
        public static int touristPayLayout = resources.getIdentifier("obratix_touristPayLayout", typeName, packageName);
        public static int gameoutImg = resources.getIdentifier("obratix_id_gameout_img", typeName, packageName);
        /**
         * The literal keeps the resource's own spelling, which differs from the field name.
         * Changing it to match the field without renaming the resource would make this lookup
         * return 0.
         */
        public static int gameoutConfirm = resources.getIdentifier("obratix_id_gameout_comfirm", typeName, packageName);
        public static int gameoutCancel = resources.getIdentifier("obratix_id_gameout_cancel", typeName, packageName);
        public static int regFirstLayout = resources.getIdentifier("obratix_id_reg_firstLayout", typeName, packageName);
        public static int regSecondLayout = resources.getIdentifier("obratix_id_reg_secondLayout", typeName, packageName);
        public static int editNicenameReg = resources.getIdentifier("obratix_edit_nicename_reg", typeName, packageName);
        public static int regButtonNext = resources.getIdentifier("obratix_id_reg_btn_next", typeName, packageName);
        public static int regTelText = resources.getIdentifier("obratix_id_txt_tel_reg", typeName, packageName);
        public static int registerGetCaptchaLayout = resources.getIdentifier("obratix_register_get_captchaLayout", typeName, packageName);
        public static int registerSubmitLayout = resources.getIdentifier("obratix_register_submitLayout", typeName, packageName);
        public static int registerActivityLayout = resources.getIdentifier("obratix_activity_registerLayout", typeName, packageName);
        public static int checkboxAgreeCustom = resources.getIdentifier("obratix_id_checkboxAgree_custom", typeName, packageName);
        public static int buttonAgreementCustom = resources.getIdentifier("obratix_id_buttonAgreement_custom", typeName, packageName);
        public static int buttonAgreementPrivacy = resources.getIdentifier("obratix_id_buttonAgreement_privacy", typeName, packageName);
        public static int checkboxAgreeLayoutRegisterSubmit = resources.getIdentifier("obratix_id_checkboxAgreeLayout_register_submit", typeName, packageName);
        public static int checkboxAgreeLayoutRegisterUname = resources.getIdentifier("obratix_id_checkboxAgreeLayout_register_uname", typeName, packageName);
        public static int checkboxAgreeLayoutTouristBind = resources.getIdentifier("obratix_id_checkboxAgreeLayout_tourist_bind", typeName, packageName);
        public static int editAuthenticationName = resources.getIdentifier("obratix_edit_authentication_name", typeName, packageName);
        public static int editAuthenticationIdNumber = resources.getIdentifier("obratix_edit_authentication_id_number", typeName, packageName);
        public static int authenticationSubmit = resources.getIdentifier("obratix_authentication_submit", typeName, packageName);
        public static int authenticationNameDelete = resources.getIdentifier("obratix_authentication_nameDel", typeName, packageName);
        public static int authenticationIdNumberDelete = resources.getIdentifier("obratix_authentication_id_numberDel", typeName, packageName);
        public static int authSuccessConfirm = resources.getIdentifier("bagamesdk_auth_success_comfirm", typeName, packageName);
        /**
         * Names here need not share one prefix. Without a package part in the name, every lookup
         * searches only the package from init. An id that exists only under some other package,
         * such as the framework's android package, is not found and yields 0.
         */
        public static int authSubmitLayout = resources.getIdentifier("auth_submitLayout", typeName, packageName);
        public static int authSuccessLayout = resources.getIdentifier("auth_successLayout", typeName, packageName);
        public static int touristAuthLayout = resources.getIdentifier("obratix_touristAuthLayout", typeName, packageName);
        public static int loginPasswordDelete = resources.getIdentifier("obratix_login_pwdDel", typeName, packageName);
        public static int licenseContent = resources.getIdentifier("obratix_license_content", typeName, packageName);
        public static int licenseDisagree = resources.getIdentifier("obratix_license_disagree", typeName, packageName);
        public static int licenseAgree = resources.getIdentifier("obratix_license_agree", typeName, packageName);
        public static int quickRegisterText = resources.getIdentifier("obratix_textview_quickRegister", typeName, packageName);
        public static int tipPaidLayout = resources.getIdentifier("obratix_tipPaidLayout", typeName, packageName);
        public static int tipPaidConfirm = resources.getIdentifier("obratix_btn_tip_paid_comfirm", typeName, packageName);
        public static int permittedMinorLayout = resources.getIdentifier("obratix_permittedMinorLayout", typeName, packageName);
        public static int unpermittedMinorLayout = resources.getIdentifier("obratix_unpermittedMinorLayout", typeName, packageName);
        public static int permittedMinorConfirm = resources.getIdentifier("obratix_btn_tip_permittedMinor_comfirm", typeName, packageName);
        public static int unpermittedMinorConfirm = resources.getIdentifier("obratix_btn_tip_unpermittedMinor_comfirm", typeName, packageName);
        public static int prePayLayout = resources.getIdentifier("obratix_id_prePayLayout", typeName, packageName);
        public static int secureBindingLayout = resources.getIdentifier("obratix_secureBindingLayout", typeName, packageName);
        public static int bindingMail = resources.getIdentifier("bagamesdk_binding_mail", typeName, packageName);
        public static int bindingPhone = resources.getIdentifier("bagamesdk_binding_phone", typeName, packageName);
        public static int payLayout = resources.getIdentifier("obratix_pay_ll", typeName, packageName);
        public static int areaText = resources.getIdentifier("obratix_tv_area", typeName, packageName);
        public static int panelLayout = resources.getIdentifier("obratix_touristPanelLayout", typeName, packageName);
        /**
         * Of the six nested classes this one has the most fields, so its first use performs the
         * most by-name lookups in one go.
         */
        public static int contentLayout = resources.getIdentifier("obratix_touristContentLayout", typeName, packageName);
    }

    /**
     * Resolves entries of type drawable, which covers both image files and XML drawables such as
     * shapes and selectors. A 0 from a missing name, passed to Resources.getDrawable or
     * Context.getDrawable, throws Resources.NotFoundException.
     */
    public final static class DrawableRes {
        private static String typeName = "drawable";
        public static int agreementTopbar = resources.getIdentifier("obratix_agreement_topbar", typeName, packageName);
        /**
         * The base, normal and pressed names in groups like this are separate entries with
         * separate ids. Resolving one does not resolve the others, and each holds 0 independently
         * when missing.
         */
        public static int backTopbarButton = resources.getIdentifier("obratix_back_topbar_btn", typeName, packageName);
        public static int backTopbarButtonNormal = resources.getIdentifier("obratix_back_topbar_btn_nor", typeName, packageName);
        public static int backTopbarButtonPressed = resources.getIdentifier("obratix_back_topbar_btn_press", typeName, packageName);
        public static int bottom = resources.getIdentifier("obratix_bottom", typeName, packageName);
        public static int btnLogin = resources.getIdentifier("obratix_btn_login", typeName, packageName);
        public static int btnLoginNormal = resources.getIdentifier("obratix_btn_login_nor", typeName, packageName);
        public static int btnLoginPressed = resources.getIdentifier("obratix_btn_login_press", typeName, packageName);
        public static int btnPressed = resources.getIdentifier("obratix_btn_pressed", typeName, packageName);
        public static int btnRegister = resources.getIdentifier("obratix_btn_reg", typeName, packageName);
        public static int btnRegisterNormal = resources.getIdentifier("obratix_btn_reg_nor", typeName, packageName);
        public static int btnRegisterPressed = resources.getIdentifier("obratix_btn_reg_press", typeName, packageName);
        public static int btnUnpressed = resources.getIdentifier("obratix_btn_unpressed", typeName, packageName);
        public static int checkbox = resources.getIdentifier("obratix_checkbox", typeName, packageName);
        public static int checkboxClick = resources.getIdentifier("obratix_checkbox_click", typeName, packageName);
        public static int embtn = resources.getIdentifier("obratix_drawable_embtn", typeName, packageName);
        public static int inputBg = resources.getIdentifier("obratix_drawable_inputbg", typeName, packageName);
        public static int fc = resources.getIdentifier("obratix_fc", typeName, packageName);
        public static int floatMenuHorizontalDivider = resources.getIdentifier("obratix_float_menu_horizontal_divider", typeName, packageName);
        public static int floatMenuVerticalDivider = resources.getIdentifier("obratix_float_menu_vertical_divider", typeName, packageName);
        public static int frame = resources.getIdentifier("obratix_frame", typeName, packageName);
        public static int iconBack = resources.getIdentifier("obratix_icon_back", typeName, packageName);
        public static int iconBackNormal = resources.getIdentifier("obratix_icon_back_nor", typeName, packageName);
        public static int iconBackPressed = resources.getIdentifier("obratix_icon_back_press", typeName, packageName);
        public static int iconClose = resources.getIdentifier("obratix_icon_close", typeName, packageName);
        public static int iconCloseNormal = resources.getIdentifier("obratix_icon_close_nor", typeName, packageName);
        public static int iconClosePressed = resources.getIdentifier("obratix_icon_close_press", typeName, packageName);
        public static int iconEmail = resources.getIdentifier("obratix_icon_email", typeName, packageName);
        public static int iconError = resources.getIdentifier("obratix_icon_error", typeName, packageName);
        public static int iconInfo = resources.getIdentifier("obratix_icon_info", typeName, packageName);
        public static int iconPassword = resources.getIdentifier("obratix_icon_password", typeName, packageName);
        public static int iconUser = resources.getIdentifier("obratix_icon_user", typeName, packageName);
        public static int input = resources.getIdentifier("obratix_input", typeName, packageName);
        public static int inputClick = resources.getIdentifier("obratix_input_click", typeName, packageName);
        public static int inputFocus = resources.getIdentifier("obratix_input_focus", typeName, packageName);
        public static int inputBgNormal = resources.getIdentifier("obratix_inputbg_normal", typeName, packageName);
        public static int inputBgNormalHigh = resources.getIdentifier("obratix_inputbg_normal_high", typeName, packageName);
        public static int loading = resources.getIdentifier("obratix_loading", typeName, packageName);
        public static int mask = resources.getIdentifier("obratix_mask", typeName, packageName);
        public static int picDelete = resources.getIdentifier("obratix_pic_del", typeName, packageName);
        public static int picTipsBgThin = resources.getIdentifier("obratix_pic_tipsbg_thin", typeName, packageName);
        public static int picWarn = resources.getIdentifier("obratix_pic_warn", typeName, packageName);
        public static int biliSmallLogo = resources.getIdentifier("bili_small_logo", typeName, packageName);
        public static int sharejoyLogo = resources.getIdentifier("sharejoy_logo", typeName, packageName);
        /**
         * Shares its entry name with StringRes.logo; here the drawable type selects only the
         * drawable entry.
         */
        public static int biliLogo = resources.getIdentifier("obratix_logo", typeName, packageName);
        public static int toastBack = resources.getIdentifier("obratix_toast_back", typeName, packageName);
        public static int cornersShapeActivity = resources.getIdentifier("obratix_corners_shape_activity", typeName, packageName);
        public static int cornersShapeDialog = resources.getIdentifier("obratix_corners_shape_dialog", typeName, packageName);
        public static int cornersShapeImage = resources.getIdentifier("obratix_corners_shape_image", typeName, packageName);
        /**
         * Searched only under the drawable type. An icon of this name kept under another type,
         * such as mipmap, is not found, and this field then holds 0.
         */
        public static int launcherIcon = resources.getIdentifier("ic_launcher", typeName, packageName);
        public static int imgChange = resources.getIdentifier("obratix_img_change", typeName, packageName);
        public static int delete = resources.getIdentifier("obratix_delete", typeName, packageName);
        public static int defaultHead = resources.getIdentifier("obratix_default_head", typeName, packageName);
        /**
         * Looked up by exact name in the application package, like every other field. Drawables
         * supplied by a library are found only if they are part of that package's resource table.
         */
        public static int cioCardIoLogo = resources.getIdentifier("cio_card_io_logo", typeName, packageName);
        public static int cioIcAmex = resources.getIdentifier("cio_ic_amex", typeName, packageName);
        public static int cioIcDiscover = resources.getIdentifier("cio_ic_discover", typeName, packageName);
        public static int cioIcJcb = resources.getIdentifier("cio_ic_jcb", typeName, packageName);
        public static int cioIcMastercard = resources.getIdentifier("cio_ic_mastercard", typeName, packageName);
        public static int cioIcPaypalMonogram = resources.getIdentifier("cio_ic_paypal_monogram", typeName, packageName);
        public static int cioIcVisa = resources.getIdentifier("cio_ic_visa", typeName, packageName);
        public static int cioPaypalLogo = resources.getIdentifier("cio_paypal_logo", typeName, packageName);
    }

    /**
     * Resolves entries of type attr; such an id names an attribute, not a value. If these ids are
     * combined into the int array given to obtainStyledAttributes, that array has to be sorted in
     * ascending order, and values must be read by index in the sorted array. The order of the
     * fields here says nothing about the order of their ids.
     */
    public final static class AttrRes {
        private static String typeName = "attr";
        /**
         * An attribute is found here by its plain name, whether it is declared on its own or
         * inside a declare-styleable. If no attr of that exact name exists in the package, the
         * field holds 0.
         */
        public static int switchButtonBackground = resources.getIdentifier("obratix_switchButton_background", typeName, packageName);
        public static int switchButtonFrame = resources.getIdentifier("obratix_switchButton_frame", typeName, packageName);
        public static int switchButtonMask = resources.getIdentifier("obratix_switchButton_mask", typeName, packageName);
        public static int switchButtonThumbNormal = resources.getIdentifier("obratix_switchButton_thumb_normal", typeName, packageName);
        public static int switchButtonThumbHighlight = resources.getIdentifier("obratix_switchButton_thumb_highlight", typeName, packageName);
        public static int switchImageShow = resources.getIdentifier("obratix_switchImage_img_show", typeName, packageName);
        public static int switchImageHide = resources.getIdentifier("obratix_switchImage_img_hide", typeName, packageName);
        public static int roundImageViewBorderRadius = resources.getIdentifier("obratix_roundImageView_borderRadius", typeName, packageName);
        public static int roundImageViewType = resources.getIdentifier("obratix_roundImageView_type", typeName, packageName);
        public static int passwordLayoutEditText = resources.getIdentifier("obratix_passwordLayout_edit_text", typeName, packageName);
        public static int alignTextViewAlign = resources.getIdentifier("obratix_alignTextView_align", typeName, packageName);
        public static int checkBoxAgreeLayoutText = resources.getIdentifier("obratix_checkBoxAgreeLayout_text", typeName, packageName);
        public static int checkBoxAgreeLayoutCheckbox = resources.getIdentifier("obratix_checkBoxAgreeLayout_checkbox", typeName, packageName);
    }

    /**
     * Resolves entries of type anim, as taken by AnimationUtils.loadAnimation and
     * Activity.overridePendingTransition. loadAnimation throws Resources.NotFoundException on a 0,
     * while overridePendingTransition treats 0 as no animation. A missing name passed there
     * silently drops the transition instead of failing.
     */
    public final static class AnimRes {
        private static String typeName = "anim";
        public static int animateProgress = resources.getIdentifier("obratix_animate_progress", typeName, packageName);
        public static int fromLeft = resources.getIdentifier("obratix_from_left", typeName, packageName);
        public static int fromRight = resources.getIdentifier("obratix_from_right", typeName, packageName);
        /**
         * Same entry name as DrawableRes.loading. The anim and drawable entries are separate, so
         * this id is not valid where a drawable is expected.
         */
        public static int loading = resources.getIdentifier("obratix_loading", typeName, packageName);
        public static int toLeft = resources.getIdentifier("obratix_to_left", typeName, packageName);
        public static int toRight = resources.getIdentifier("obratix_to_right", typeName, packageName);
        public static int fromTop = resources.getIdentifier("obratix_from_top", typeName, packageName);
        /**
         * Like every field in these classes, this one is read by plain static access. The first
         * such read of any AnimRes field triggers all eight lookups in this class at once.
         */
        public static int toTop = resources.getIdentifier("obratix_to_top", typeName, packageName);
    }
}
