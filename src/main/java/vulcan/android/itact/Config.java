/*
 * Shared constants for the messaging project id and the server registration address.
 */
package vulcan.android.itact;

public interface Config {

	// CONSTANTS
 	static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
	static final String APP_SERVER_URL = "http://www.appserver.example/itat/gcm.php?shareRegId=1";

}
