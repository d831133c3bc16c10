/*
 * Holds the web service endpoint addresses as constants. Each one appends a PHP script path to a
 * single base address.
 */
package com.eldavik.appsgram.service;

public class RequestURL {

	/**
	 * Every constant below is a compile-time concatenation of this base, and Java inlines such
	 * constants into the classes that use them. After changing this value, callers must be
	 * recompiled to pick it up.
	 */
	public static final String SERVICE_BASE_URL = "https://www.tours.example/webservice";

	public static final String SIGN_IN_URL = SERVICE_BASE_URL + "/login.php";

	public static final String SIGN_UP_URL = SERVICE_BASE_URL
			+ "/registration.php";

	public static final String PACKAGE_DETAIL_URL = SERVICE_BASE_URL
			+ "/packageDetail.php";

	public static final String PACKAGE_URL = SERVICE_BASE_URL + "/package.php";

	public static final String FORGOT_PASSWORD_URL = SERVICE_BASE_URL
			+ "/forgotPassword.php";

	public static final String STATIC_PAGE_URL = SERVICE_BASE_URL
			+ "/static.php";

	public static final String CONTACT_US_URL = SERVICE_BASE_URL
			+ "/contactUs.php";

	/**
	 * Points at searchResult.php, a different script from SEARCH_URL's search.php.
	 */
	public static final String GET_DOMESTIC_DATA = SERVICE_BASE_URL
			+ "/searchResult.php";

	public static final String GET_MY_PROFILE = SERVICE_BASE_URL
			+ "/getMyProfile.php";

	public static final String GET_CITY = SERVICE_BASE_URL + "/getCity.php";

	public static final String UPDATE_PROFILE_URL = SERVICE_BASE_URL
			+ "/updateProfile.php";

	public static final String SEARCH_URL = SERVICE_BASE_URL + "/search.php";

	public static final String ENQUIRY_URL = SERVICE_BASE_URL + "/enquiry.php";

	public static final String CLIENT_REQUIREMENT_URL = SERVICE_BASE_URL
			+ "/clientRequirement.php";

	public static final String CHANGE_PASSWORD = SERVICE_BASE_URL
			+ "/changePassword.php";

	public static final String TOUCH_URL = SERVICE_BASE_URL + "/getTouch.php";

}
