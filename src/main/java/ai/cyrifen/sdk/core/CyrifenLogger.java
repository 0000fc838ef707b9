package ai.cyrifen.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.core.model.BuildType;
import app.core.model.HttpMethod;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** Logs useful info to a file and to logcat, if logging is enabled in the preferences
 * (key 'cyrifen_logging_enabled').
 * <p>
 * The log file is archived to the external files directory every 4 hours.
 *
 * @see {@link #logFile} etc.
 */
public class CyrifenLogger {
	/**
	 * Single shared instance, on which all public static methods act.
	 */
	private static final CyrifenLogger INSTANCE = new CyrifenLogger();

	/**
	 * Passing this as the tag logs to logcat at info level and writes no tag before the message in
	 * the file.
	 */
	public final static String nullValue = null;

	public final static String SETTINGS_TAG = "SETTINGS";

	private boolean enabled = false;			// Default: logging disabled until init() is called

	private LocalPreferences prefs;
	private Context context; //the context used to initialize this logger
	private SimpleDateFormat timestampFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
	private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault());
	private File logFile;	// File used for accumulating log entries.

	//region private methods
	private CyrifenLogger(){}

	/** rotate the {@link #logFile} every 4 hours; allows 'bucketing' of log files */
	private void rotateLogFile(Date currentDate){
		// Rotation needs init and a previous entry. The very first entry, with no stored
		// timestamp, never rotates.
		if (!enabled || context == null || currentDate == null) {
			return;
		}

		final long START_BUCKET_TIME = this.getLastRotateTime(); //the timestamp of last logged entry is used to create new buckets
		if(START_BUCKET_TIME == 0){
			return;
		}

		final long MILLIS_PER_BUCKET = 4 * 60 * 60 * 1000L;  //0.25 days, 4 hours

		// Buckets are 14400000 ms (4 hours) long and counted from the epoch, so they start at
		// 00:00, 04:00, 08:00 and so on UTC. Example: entries at 03:59 UTC and 04:01 UTC fall in
		// different buckets, so the file is archived under the start of the older bucket, 00:00.
		long currentBucket = currentDate.getTime() / MILLIS_PER_BUCKET;
		long startBucket = START_BUCKET_TIME / MILLIS_PER_BUCKET;

		if(currentBucket <= startBucket){
			return;
		}

		File baseDirectory = context.getExternalFilesDir(null);
		if (baseDirectory == null) {
			return;
		}

		// The name follows the pattern cyrifen_debug_log_yyyyMMdd_HHmm and is formatted in the
		// device time zone.
		String filename_suffix = "cyrifen_debug_log_" + fileNameFormat.format(new Date(MILLIS_PER_BUCKET * startBucket));
		File archive = new File(baseDirectory + File.separator + filename_suffix + ".txt");
		try {
			// createNewFile does nothing if the archive exists, and the stream in copyFile
			// truncates it, so an archive with the same name is overwritten.
			archive.createNewFile();

			this.copyFile(this.logFile, archive);
			// The live log is emptied only after the copy succeeded. An IOException from the copy
			// keeps its content.
			clearLog();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void copyFile(File source, File target) throws IOException {
		try(InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		}
	}

	private long getLastRotateTime(){
		return prefs == null ? 0 : prefs.getLong("last_log_timestamp", 0);
	}

	/** Whether this user has chosen to allow logging to file. */
	private boolean isLoggingEnabled(){
		// enabled is tested first because prefs is only set by init. Before init this returns
		// false instead of throwing.
		return enabled && prefs.getBoolean("cyrifen_logging_enabled", false);
	}

	/** Updates time stamp to the time of {@param lastRotate} */
	private void setLastRotateTime(Date lastRotate){
		if(lastRotate == null){
			return;
		}

		if(prefs != null){
			prefs.putLong("last_log_timestamp", lastRotate.getTime());
		}
	}

	/** sets {@link #logFile} */
	private void setLogFile(Context context){
		this.logFile = new File(context.getFilesDir() + File.separator + "cyrifen_debug_log" + ".txt");
	}

	/** returns the formatted log entry, prepended by the String described in {@param tag} */
	private static String formatLogEntry(String tag){
		// Rotation runs before the stored timestamp is updated, so it compares against the
		// previous entry's time. Swapping the two calls would put both times in the same bucket
		// and rotation would never fire.
		Date today = Calendar.getInstance().getTime();
		INSTANCE.rotateLogFile(today);
		INSTANCE.setLastRotateTime(today);
		// The space between date and time becomes a tab, giving "dd-MM-yyyy", "HH:mm:ss" and the
		// tag as tab-separated columns.
		return INSTANCE.timestampFormat.format(today).replace(' ', '\t') + "\t" + tag;
	}

	/**
	 * Checks that this Logger has been initialized.
	 *
	 * @throws IllegalStateException if this Logger object has not been initialized
	 */
	private static void checkInitialised() {
		if (!INSTANCE.enabled) {
			throw new IllegalStateException("CyrifenLogger has not been initialized.");
		}
	}

	private static void logToLogcat(String tag, String msg){
		if(tag == null){
			Log.i("CyrifenLogger", msg);
			return;
		}

		switch (tag) {
			case "WARNING":
				Log.w("CyrifenLogger", msg);
				break;
			case "ERROR":
				Log.e("CyrifenLogger", msg);
				break;
			case "SDK_FLOW - METHOD_START":
			case "SDK_FLOW - METHOD_END":
			case "SDK_FLOW":
			case "STORAGE - DATA":
			case "NETWORK - REQUEST - DATA":
			case "NETWORK - RESPONSE - DATA":
			case "NETWORK - ERROR - DATA":
				Log.v("CyrifenLogger", msg);
				break;
			default:
				Log.d("CyrifenLogger", msg);
				break;
		}
	}

	//endregion

	//region public trivial methods

	public static void clearLog(){
		if(!INSTANCE.isReleaseBuild()){
			return;
		}
		checkInitialised();
		try {
			INSTANCE.logFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(INSTANCE.logFile);
			OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
			PrintWriter printer = new PrintWriter(osw);
			printer.write("");
			printer.flush();
			printer.close();
		} catch (IOException e) {
			Log.e("CyrifenLogger", "Something went wrong clearing the log file", e);
			e.printStackTrace();
		}
	}
	private boolean isReleaseBuild(){
		return BuildType.RELEASE.isRelease();
	}
	//endregion

	//region public initialisation & logging methods

	/** Initialise logger. Logging to file also needs the preference 'cyrifen_logging_enabled'. */
	public static void init(Context context) {
		// Only the first call that passes this check takes effect, and later calls are ignored
		// along with their context.
		if (!INSTANCE.enabled && INSTANCE.isReleaseBuild()) {
			Log.i("CyrifenLogger", "initialize()");
			INSTANCE.context = context;
			INSTANCE.setLogFile(context);
			INSTANCE.prefs = LocalPreferences.getInstance(context);
			INSTANCE.enabled = true;
		}
	}

	/** Log the given string and timestamp to file and logcat in different log level, if logging is enabled
	 * (preference 'cyrifen_logging_enabled').
	 *
	 * See {@link #logToLogcat(String, String)} how {@code tag} determines the log level
	 * */
	public static void log(String tag, String msg){
		// Silent no-op before init or when the preference is off. Empty or null messages are
		// dropped too.
		if(!INSTANCE.isLoggingEnabled()){
			return;
		}

		if(TextUtils.isEmpty(msg)){
			return;
		}

		StringBuilder line = new StringBuilder(CyrifenLogger.formatLogEntry(""));
		if(!TextUtils.isEmpty(tag)){
			line.append(tag).append(" - ");
		}

		// The file line keeps at most the first 1000 characters of the message, while logcat gets
		// the full text.
		line.append(msg, 0, Math.min(1000, msg.length())).append("\n");

		FileOutputStream fos;
		OutputStreamWriter osw;
		PrintWriter printer;
		try {
			INSTANCE.logFile.createNewFile();
			// Append mode, so entries accumulate until rotation or clearLog empties the file.
			fos = new FileOutputStream(INSTANCE.logFile, true);
			osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
			printer = new PrintWriter(osw);
			printer.append(line);
			printer.flush();
			printer.close();
			// Logcat output happens only after the file write succeeded. An IOException skips it.
			logToLogcat(tag, msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//endregion

	//region public network-logging methods
	public static void logNetworkResponse(HttpMethod method, String endpoint) {
		logNetworkResponseBody(method, endpoint, (JSONObject) null, true);
	}

	public static void logNetworkRequest(HttpMethod method, String endpoint, JSONObject payload, boolean expectNullPayload) {
		CyrifenLogger.log("NETWORK - REQUEST", "Calling " + method.name() + " " + endpoint);
		CyrifenLogger.log("NETWORK - REQUEST - DATA", (((payload == null) == expectNullPayload) ? "[expected] " : "[unexpected] ") + describeObject(payload));
	}

	public static void logNetworkResponseStatus(HttpMethod method, String endpoint, HttpResponse response, boolean logResponseBody) {
		CyrifenLogger.log("NETWORK - RESPONSE", "Response from " + method.name() + " " + endpoint);
		CyrifenLogger.log("NETWORK - RESPONSE - DATA", logResponseBody ? describeObject(response) : "Status code = " + (response == null ? "null" : response.getStatusCode()));
	}

	public static void logNetworkResponseBody(HttpMethod method, String endpoint, JSONObject payload, boolean expectNullPayload) {
		CyrifenLogger.log("NETWORK - RESPONSE", "Response from " + method.name() + " " + endpoint);
		CyrifenLogger.log("NETWORK - RESPONSE - DATA", formatNetworkData(payload, expectNullPayload));
	}

	public static void logNetworkResponseArray(HttpMethod method, String endpoint, JSONArray payload, boolean expectNullPayload) {
		CyrifenLogger.log("NETWORK - RESPONSE", "Response from " + method.name() + " " + endpoint);
		CyrifenLogger.log("NETWORK - RESPONSE - DATA", formatNetworkData(payload, expectNullPayload));
	}

	public static void logNetworkError(HttpMethod method, String endpoint, HttpResponse response) {
		CyrifenLogger.log("NETWORK - ERROR", "Error from " + method.name() + " " + endpoint);
		CyrifenLogger.log("NETWORK - ERROR - DATA", "Status code = " + (response == null ? "null" : response.getStatusCode()));
		CyrifenLogger.log("NETWORK - ERROR - DATA", (response == null || response.getError() == null) ? "null" : response.getError().getMessage());
	}

	public static void logNetworkErrorThrowable(HttpMethod method, String endpoint, VolleyError error) {
		CyrifenLogger.log("NETWORK - ERROR", "Error from " + method.name() + " " + endpoint);
		CyrifenLogger.log("NETWORK - ERROR - DATA", error == null ? "null" : error.getMessage());
	}

	private static String describeObject(Object obj){
		return obj == null ? "null" : obj.toString();
	}

	private static String formatNetworkData(Object payload, boolean expectNullPayload){
		// "Expected" means the payload is null exactly when a null payload was expected.
		boolean asExpected = (payload == null) == expectNullPayload;
		return (asExpected ? "[expected] " : "[unexpected] ") + (payload == null ? "null" : payload.toString());
	}
	//endregion

}
