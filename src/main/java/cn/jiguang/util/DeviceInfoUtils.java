/*
 * Gathers device, network and app-environment facts for a push client and keeps one persistent
 * device id alive across several stores. getRegistrationId walks a chain of sources in order: the
 * cached id held by SdkConfig, a Settings.System entry, a file on external storage, and finally a
 * freshly hashed value. Each id found past the cache is copied into the other stores. getUniqueId
 * runs a separate chain through the telephony, secure-setting, MAC and preference ids.
 * checkDeviceChanged compares saved and current hardware ids and calls resetDeviceId, which blanks
 * those same stores, while checkPushEnvironment verifies the manifest pieces the SDK relies on.
 * All text constants come from the strings table, which the static initializer fills when the
 * class loads.
 */
package cn.jiguang.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import cn.jiguang.core.CoreGlobals;
import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.core.service.CoreManager;
import cn.jiguang.core.service.WakeLockHolder;
import cn.jiguang.core.state.SdkState;
import cn.jiguang.log.Logger;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static state, so every caller shares the id source marker, the wake-lock start stamp
 * and the registered receiver instance.
 */
public final class DeviceInfoUtils
{
  /**
   * Created once by registerPushReceiver and reused, so repeated registrations attach the same
   * instance to each filter.
   */
  private static PushReceiver pushReceiver = null;
  // Where the last resolved id came from, an IdSource value minus one
  public static int tokenType;

  /**
   * Permissions that checkPushEnvironment requires; that method also appends the app's own
   * package-scoped permission here before iterating.
   */
  private static final ArrayList<String> requiredPermissions;
  /**
   * Permissions whose absence is only logged as an alert, never treated as a failure.
   */
  private static final ArrayList<String> optionalPermissions;
  /**
   * Also only logged when missing, with an extra suffix in the message; the last entry is
   * strings[1], the same permission that gates MAC reads.
   */
  private static final ArrayList<String> recommendedPermissions;
  /**
   * Lookup table of text constants indexed throughout the class; setting keys, actions, service
   * names, log messages and patterns are all read from it.
   */
  private static final String[] strings;
  /**
   * Three fragments that must all occur in a certificate subject name for checkSignature to accept
   * it.
   */
  private static final String[] signerNames;

  /**
   * Values that an id may neither equal nor begin with for isAllowedId to accept it.
   */
  private static List<String> excludedPrefixes;

  /**
   * Exact subject principal that checkSignature compares first, built from strings[140].
   */
  private static final X500Principal signerPrincipal;
  /**
   * Milliseconds when acquireWakeLock last took the lock; releaseWakeLock subtracts it to log the
   * held time and then zeroes it.
   */
  private static long wakeLockStartTime = 0L;

  /**
   * Masks off sign extension, so (byte)0xF0, which Java reads as -16, becomes 240.
   */
  public static int toUnsigned(byte paramByte)
  {
    return paramByte & 0xFF;
  }

  /**
   * Joins the width and height pixel counts of the resource display metrics; strings[0] is
   * returned instead when no metrics object is available.
   */
  public static String getScreenResolution(Context paramContext)
  {
    DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
    if (localDisplayMetrics == null)
      return strings[0];
    return localDisplayMetrics.widthPixels + "" + localDisplayMetrics.heightPixels;
  }

  /**
   * Builds a record separated by strings[40]: the OS release with the SDK level, the model, the
   * strings[45] property (default strings[44]), the device name, the SdkConfig extra info and the
   * caller's value. An install-location flag and the screen resolution follow. An empty model,
   * device, property or extra field becomes a single space, so the field positions stay fixed for
   * whoever parses the record.
   */
  public static String getDeviceInfo(Context paramContext, String paramString)
  {
    String str1 = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
    String str2 = Build.MODEL;
    String str3 = PropertyUtils.get(paramContext, strings[45], strings[44]);
    String str4 = Build.DEVICE;
    String str5 = TextUtils.isEmpty(str2) ? " " : str2;
    String str6 = TextUtils.isEmpty(str4) ? " " : str4;
    String str7 = TextUtils.isEmpty(str3) ? " " : str3;
    String str8 = SdkConfig.getExtraInfo();
    String str9 = StringUtils.isEmpty(str8) ? " " : str8;
    // The flag stays 0 unless the APK path starts with strings[47]; a missing path, the
    // strings[46] prefix and any other prefix all give 0.
    int i = 0;
    String str10 = str1 + strings[40] + str5 + strings[40] + str7 + strings[40] + str6 + strings[40] + str9 + strings[40] + paramString + strings[40];
    String str11 = paramContext.getApplicationInfo().sourceDir;
    if (StringUtils.isEmpty(str11))
    {
      Logger.note(strings[3], strings[41]);
    }
    else
    {
      Logger.debug(strings[3], strings[42] + str11);
      if (str11.startsWith(strings[47]))
        i = 1;
      else if (str11.startsWith(strings[46]))
        i = 0;
      else
      {
        Logger.trace(strings[3], strings[43]);
        i = 0;
      }
    }
    return str10 + i + strings[40] + getScreenResolution(paramContext);
  }

  /**
   * Hashes with the algorithm named by strings[5] and returns the digest as lowercase hex digits,
   * or an empty string if the algorithm lookup or the hashing throws.
   */
  public static String hexDigest(String paramString)
  {
    String result = "";
    try
    {
      MessageDigest localMessageDigest = MessageDigest.getInstance(strings[5]);
      // Each char is narrowed to its low byte, so chars above 255 lose their upper bits before
      // hashing.
      char[] arrayOfChar = paramString.toCharArray();
      byte[] arrayOfByte = new byte[arrayOfChar.length];
      int i = 0;
      for (;i < arrayOfChar.length;)
      {
        arrayOfByte[i] = (byte)arrayOfChar[i];
        i+=1;
      }
      byte[] digest = localMessageDigest.digest(arrayOfByte);
      StringBuffer stringBuffer = new StringBuffer();
      i = 0;
      while (i < digest.length)
      {
        // Masking to 0..255 keeps toHexString from printing the sign-extended ffffffxx form for
        // negative bytes.
        int j = toUnsigned(digest[i]);
        if (j < 16)
        {
          stringBuffer.append("");
        }
        stringBuffer.append(Integer.toHexString(j));
        i+=1;
      }
      String str = stringBuffer.toString();
      result = str;
    }
    catch (Exception e)
    {
      Logger.debug(strings[3], strings[4]);
    }
    return result;
  }

  /**
   * Same hex rendering as the String overload, but hashes the given bytes directly, with no char
   * narrowing.
   */
  public static String hexDigest(byte[] paramArrayOfByte)
  {
    String result = "";
    try
    {
      byte[] digest = MessageDigest.getInstance(strings[5]).digest(paramArrayOfByte);
      StringBuffer stringBuffer = new StringBuffer();
      int i = 0;
      while (i < digest.length)
      {
        int j = toUnsigned(digest[i]);
        if (j < 16)
        {
          stringBuffer.append("");
        }
        stringBuffer.append(Integer.toHexString(j));
        i+=1;
      }
      String str = stringBuffer.toString();
      result = str;
    }
    catch (Exception e)
    {
      Logger.debug(strings[3], strings[4]);
    }
    return result;
  }

  /**
   * Wraps a non-empty string payload under strings[110], with the type under strings[20] and
   * SdkConfig's report extra under strings[109]. A null or empty payload and any JSON error all
   * give null, so callers must null-check.
   */
  public static JSONObject buildJsonObject(String paramString1, String paramString2)
  {
    if (paramString2 != null)
    {
      if (paramString2.length() == 0)
      {
        return null;
      }
      JSONObject localJSONObject = new JSONObject();
      try
      {
        localJSONObject.put(strings[110], paramString2);
        localJSONObject.put(strings[20], paramString1);
        localJSONObject.put(strings[109], SdkConfig.getReportExtra());
        return  localJSONObject;
      }
      catch (Exception e)
      {
        Logger.note(strings[3], e.getMessage());
      }
      return null;
    }

    return  null;
  }

  /**
   * Array counterpart of the String overload: a null or empty array yields null; otherwise the
   * array itself is stored under the same payload key.
   */
  public static JSONObject buildJsonObject(String paramString, JSONArray paramJSONArray)
  {
    if (paramJSONArray != null)
    {
      if (paramJSONArray.length() == 0)
      {
        return null;
      }
      JSONObject localJSONObject = new JSONObject();
      try
      {
        localJSONObject.put(strings[110], paramJSONArray);
        localJSONObject.put(strings[20], paramString);
        localJSONObject.put(strings[109], SdkConfig.getReportExtra());
        return  localJSONObject;
      }
      catch (Exception e)
      {
        Logger.note(strings[3], e.getMessage());
      }
      return null;
    }

    return  null;
  }

  /**
   * Releases the lock stored in WakeLockHolder only if it is held, and logs how long it was held
   * using wakeLockStartTime. Every failure is logged and swallowed, so callers never see an
   * exception.
   */
  public static void releaseWakeLock()
  {
    try
    {
      PowerManager.WakeLock localWakeLock = WakeLockHolder.getInstance().getWakeLock();
      if (localWakeLock != null)
        if (localWakeLock.isHeld())
        {
          try
          {
            localWakeLock.release();
            // The elapsed time is meaningful only after acquireWakeLock has set the start stamp;
            // zeroing it marks the lock as no longer timed.
            long l1 = System.currentTimeMillis() - wakeLockStartTime;
            wakeLockStartTime = 0L;
            Logger.verbose(strings[3], strings[100] + l1);
          }
          catch (RuntimeException e)
          {
            Logger.debug(strings[3], strings[103], e);
          }
        } else
        {
          Logger.verbose(strings[3], strings[102]);
        }
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
      Logger.debug(strings[3], strings[99]);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.debug(strings[3], strings[101]);
      return;
    }
  }

  /**
   * Shows an ongoing notification carrying the message, but only when the app's signing
   * certificate passes checkSignature. Without a declared PushReceiver the work goes to a
   * NotificationThread. Otherwise a notification is built whose tap sends a broadcast to
   * PushReceiver.
   */
  public static void sendNotification(Context paramContext, String message, int paramInt)
  {

    if (!checkSignature(paramContext))
    {
      Logger.verbose(strings[3], strings[27]);
      return;
    }
    if (!hasReceiver(paramContext, PushReceiver.class))
    {
      Thread localThread = new NotificationThread(paramContext, message);
      // The local variable still holds the thread strongly, so get() cannot return null here and
      // the thread is started.
      WeakReference<Thread> localWeakReference = new WeakReference<>(localThread);
      if (localWeakReference.get() != null)
      {
        localWeakReference.get().start();
      }
    }
    else
    {
      Logger.debug(strings[3], strings[18]);
      Intent localIntent = new Intent(paramContext, PushReceiver.class);
      localIntent.setAction(strings[19]);
      localIntent.putExtra(strings[17], true);
      localIntent.putExtra(strings[23], message);
      // These extras mark the intent for PushReceiver: a true flag under strings[17], the message
      // under strings[23] and -1 under strings[20].
      localIntent.putExtra(strings[20], -1);

      // Request code 0 with FLAG_UPDATE_CURRENT makes every such notification share one
      // PendingIntent, whose extras are replaced by the latest message.
      PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      NotificationManager localNotificationManager = (NotificationManager)paramContext.getSystemService(strings[21]);
      // Fallback icon, used if the application's own icon cannot be read below.
      int i = android.R.drawable.ic_menu_share;
      String str1 = strings[25];
      String str2 = strings[22];

      try
      {
        i = paramContext.getPackageManager().getApplicationInfo(paramContext.getApplicationContext().getPackageName(), 0).icon;
      }
      catch (Exception iconException)
      {
        Logger.warn(strings[3], strings[24], iconException);
      }
      Notification localNotification;
      long localNotificationl = System.currentTimeMillis();
      // API 11 and later use Notification.Builder. Older releases construct the Notification
      // directly and set its event info by reflection, invoking the method named strings[16] on
      // class strings[26] with the context, title, text and intent.
      if (Build.VERSION.SDK_INT >= 11)
      {
        localNotification = new Notification.Builder(paramContext.getApplicationContext()).setContentTitle(str1).setContentText(str2).setContentIntent(localPendingIntent).setSmallIcon(i).setTicker(message).setWhen(localNotificationl).getNotification();
        // NO_CLEAR combined with ONGOING_EVENT keeps the notification from being swiped away or
        // removed by clear-all.
        localNotification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
      }
      else
      {
        localNotification = new Notification(i, message, localNotificationl);
        localNotification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        try
        {
          Class localClass = Class.forName(strings[26]);
          Method localMethod = localClass.getDeclaredMethod(strings[16], new Class[] { Context.class, CharSequence.class, CharSequence.class, PendingIntent.class });
          localMethod.invoke(localNotification, new Object[] { paramContext, str1, str2, localPendingIntent });
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      // The id is the message hash, so a repeated message replaces its earlier notification
      // instead of stacking; different messages whose hashes collide also replace each other.
      if (localNotification != null)
        localNotificationManager.notify(message.hashCode(), localNotification);
    }
  }

  /**
   * Broadcasts the action with the bundle plus SdkConfig's broadcast extra under strings[69]. The
   * category is the app's package name, so only receivers whose filter lists that category match.
   * A null bundle is logged and nothing is sent.
   */
  public static void sendBroadcast(Context paramContext, String paramString, Bundle paramBundle)
  {
    if (paramBundle == null)
    {
      Logger.severe(strings[3], strings[68]);
      return;
    }
    Intent localIntent = new Intent(paramString);
    // The extra is written into the caller's own bundle, so the caller's object is modified.
    paramBundle.putString(strings[69], SdkConfig.getBroadcastExtra());
    localIntent.putExtras(paramBundle);
    localIntent.addCategory(paramContext.getPackageName());
    paramContext.sendBroadcast(localIntent);
  }

  /**
   * Convenience form: wraps one key/value pair in a new bundle, or sends an empty bundle when the
   * key is null.
   */
  public static void sendBroadcast(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    Bundle localBundle = new Bundle();
    if (paramString2 != null)
      localBundle.putString(paramString2, paramString3);
    sendBroadcast(paramContext, paramString1, localBundle);
  }

  /**
   * True when the package manager resolves at least one broadcast receiver for an explicit intent
   * to the class, that is, when the class is declared as a receiver.
   */
  private static boolean hasReceiver(Context paramContext, Class<?> paramClass)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    Intent localIntent = new Intent(paramContext, paramClass);
    if (localPackageManager.queryBroadcastReceivers(localIntent, 0).isEmpty())
    {
      return false;
    }
    return true;
  }

  /**
   * Looks for a receiver in this package that handles action paramString2 and whose class name
   * equals paramString1.
   */
  private static boolean hasReceiverForAction(Context paramContext, String paramString1, String paramString2)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    Intent localIntent = new Intent(paramString2);
    localIntent.setPackage(paramContext.getPackageName());
    Iterator localIterator = localPackageManager.queryBroadcastReceivers(localIntent, 0).iterator();
    while (localIterator.hasNext())
    {
      ResolveInfo localResolveInfo = (ResolveInfo)localIterator.next();
      if ((localResolveInfo.activityInfo != null) && (localResolveInfo.activityInfo.name.equals(paramString1)))
        return true;
    }
    return false;
  }

  /**
   * Scans file strings[81] line by line. For every line containing strings[80], it appends the
   * trimmed text that follows the found index, and results from several lines run together without
   * a separator. A missing file or a read error yields whatever had been collected, possibly
   * nothing.
   */
  public static String readFileValue()
  {
    StringBuffer stringBuffer = new StringBuffer();
    if (new File(strings[81]).exists())
      try
      {
        BufferedReader reader = new BufferedReader(new FileReader(new File(strings[81])));
        String str;
        for (;(str = reader.readLine()) != null;)
        {
          if (str.contains(strings[80]))
          {
            int index = str.indexOf("");
            // The bounds check skips lines where no text follows the found position.
            if ((index >= 0) && (index < str.length() - 1))
            {
              stringBuffer.append(str.substring(1 + index).trim());
            }
          }
        }
        reader.close();
      }
      catch (IOException localIOException)
      {

      }
    return stringBuffer.toString();
  }

  /**
   * Like hexDigest(String), but encodes with the charset named by strings[77] instead of narrowing
   * chars; an unsupported charset throws inside the try and gives an empty string.
   */
  public static String hexDigestWithCharset(String paramString)
  {
    String result = "";
    try
    {
      byte[] arrayOfByte = MessageDigest.getInstance(strings[5]).digest(paramString.getBytes(strings[77]));
      StringBuffer stringBuffer = new StringBuffer();
      int i = 0;
      while (i < arrayOfByte.length)
      {
        int j = arrayOfByte[i] & 0xFF;
        if (j < 16)
        {
          stringBuffer.append("");
        }
        stringBuffer.append(Integer.toHexString(j));
        i+=1;
      }
      String str = stringBuffer.toString();
      result = str;
    }
    catch (Exception localException)
    {
      Logger.debug(strings[3], strings[4]);
    }
    return result;
  }

  /**
   * True only when an active network exists and reports itself connected; a missing service or any
   * exception counts as disconnected.
   */
  public static boolean isNetworkConnected(Context paramContext)
  {
    try
    {
      ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService(DeviceInfoUtils.strings[53]);
      NetworkInfo localNetworkInfo =  localConnectivityManager.getActiveNetworkInfo();
      if ((localNetworkInfo != null) && (localNetworkInfo.isConnected()))
      {
        return true;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return false;
  }

  /**
   * Same check as hasReceiver, but resolving services instead of broadcast receivers.
   */
  private static boolean hasService(Context paramContext, Class<?> paramClass)
  {
    return !paramContext.getPackageManager().queryIntentServices(new Intent(paramContext, paramClass), 0).isEmpty();
  }

  /**
   * Checks the permission against this app's package; checkPermission returns 0 when it is
   * granted. A null context or an empty name throws inside the try and is reported as false, like
   * any other failure.
   */
  public static boolean hasPermission(Context paramContext, String paramString)
  {
    try
    {
      if ((paramContext == null) || (TextUtils.isEmpty(paramString)))
      {
        throw new IllegalArgumentException(strings[6]);
      }
      int i = paramContext.getPackageManager().checkPermission(paramString, paramContext.getPackageName());
      if (i == 0)
        return true;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }

    return false;
  }

  /**
   * Packs a three-part version string, split on strings[36], into one int: the first part in bits
   * 16 and up, the second in bits 8 to 15 and the third in the low byte. For example, parts 1, 2
   * and 3 give 65536 + 512 + 3 = 66051. Fewer than three parts throw
   * ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException; neither is
   * caught here.
   */
  public static int parseVersionCode(String paramString)
  {
    String[] arrayOfString = paramString.split(strings[36]);
    return (Integer.parseInt(arrayOfString[0]) << 16) + (Integer.parseInt(arrayOfString[1]) << 8) + Integer.parseInt(arrayOfString[2]);
  }

  /**
   * Returns the first non-loopback IPv4 address, in the order the interfaces and their addresses
   * are enumerated, or an empty string if there is none or enumeration fails.
   */
  public static String getLocalIpAddress()
  {
    try
    {
      Enumeration porter = NetworkInterface.getNetworkInterfaces();
      while (porter.hasMoreElements())
      {
        Enumeration enumeration = ((NetworkInterface)porter.nextElement()).getInetAddresses();
        InetAddress localInetAddress;
        while (enumeration.hasMoreElements())
        {
          localInetAddress = (InetAddress)enumeration.nextElement();
          if ((localInetAddress.isLoopbackAddress()) || (!(localInetAddress instanceof Inet4Address)))
            continue;
          return localInetAddress.getHostAddress().toString();
        }
      }
    }
    catch (Exception localException)
    {
      Logger.alert(strings[3], strings[67]);
      localException.printStackTrace();
    }
    return "";
  }

  /**
   * Returns the active network's type name, with its subtype name appended when present;
   * strings[79] stands for no network, an unnamed type or a failure.
   */
  public static String getNetworkType(Context paramContext)
  {
    try
    {
      ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService(strings[53]);
      NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
      if (localNetworkInfo == null)
        return strings[79];
      String str1 = localNetworkInfo.getTypeName();
      String str2 = localNetworkInfo.getSubtypeName();
      if (str1 == null)
        return strings[79];
      if (!StringUtils.isEmpty(str2))
        str1 = str1 + "" + str2;
      return str1;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return strings[79];
  }

  /**
   * Below API 23, the MAC comes from WifiManager when permission strings[1] is granted, falling
   * back to the caller's default s. From API 23, the trimmed first output line of command
   * strings[111] is returned and s is ignored, so a failed command gives an empty string.
   */
  public static String getMacAddress2(Context context,String s)
  {
    if (Build.VERSION.SDK_INT < 23)
    {
      try
      {
        if (hasPermission(context, strings[1]))
        {
          String mac = ((WifiManager)context.getSystemService(strings[112])).getConnectionInfo().getMacAddress();
          if (!StringUtils.isEmpty(mac))
            return  mac;
        }
      }
      catch (Exception exception)
      {
        Logger.trace(strings[3], "", exception);
      }
    } else
    {
      Process process = null;
      InputStreamReader inputstreamreader = null;
      LineNumberReader lineNumberReader = null;
      String line = "";
      try
      {
        process = Runtime.getRuntime().exec(strings[111]);
        inputstreamreader = new InputStreamReader(process.getInputStream());
        lineNumberReader = new LineNumberReader(inputstreamreader);
        // Only the first output line is used; an empty or missing line leaves the result empty.
        String firstLine = lineNumberReader.readLine();
        if (TextUtils.isEmpty(firstLine)){ line="";
        }
        else{
          line = firstLine.trim();
          Logger.debug(strings[3], strings[113]+line);
        }
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      } finally {
        if (inputstreamreader != null) {
          try {
            inputstreamreader.close();
          }
          catch (IOException ioexception) {
            ioexception.printStackTrace();
          }
        }
        if (lineNumberReader != null) {
          try {
            lineNumberReader.close();
          } catch (IOException ioexception) {
            ioexception.printStackTrace();
          }
        }
      }
      s=line;
    }

    return s;
  }

  /**
   * Reads the current sticky broadcast for action strings[49] without registering anything, by
   * passing a null receiver. Only when its strings[48] extra is 2 or 5 is the strings[50] extra
   * returned. In every other case, including a null context or no sticky intent, the result is -1.
   */
  public static int getStickyIntValue(Context context)
  {
    Intent intent = null;
    int i = -1;
    if (context != null)
    {
      IntentFilter intentfilter = new IntentFilter(strings[49]);

      try
      {
        intent = context.registerReceiver(null, intentfilter);
      }
      catch (SecurityException securityexception)
      {
        securityexception.printStackTrace();
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
      if (intent != null)
      {
        boolean flag = false;
        int j = intent.getIntExtra(strings[48], -1);
        if (j == 2 || j == 5)
        {
          flag = true;
        }
        if (flag)
        {
          i = intent.getIntExtra(strings[50], -1);
        }
      }
    }
    return i;
  }


  /**
   * Returns the SIM serial when permission strings[55] is granted, else the default s. A null from
   * the telephony call is passed through unchanged, and exceptions fall back to s.
   */
  public static String getSimSerialNumber2(Context context,String s)
  {
    try {
      if (hasPermission(context, strings[55]))
        return ((TelephonyManager) context.getSystemService(strings[54])).getSimSerialNumber();
    }catch (Exception e){
      e.printStackTrace();
    }

    return s;
  }


  /**
   * Compares the storage state with strings[38]; any other state is logged and reported as
   * unavailable.
   */
  private static boolean isExternalStorageAvailable()
  {
    boolean result = Environment.getExternalStorageState().equals(strings[38]);
    if (!result)
    {
      Logger.debug(strings[3], strings[39]);
    }
    return result;
  }

  /**
   * Accepts an id only if it has at least 10 characters and neither equals nor starts with any
   * entry of excludedPrefixes.
   */
  private static boolean isAllowedId(String paramString)
  {
    if ((StringUtils.isEmpty(paramString)) || (paramString.length() < 10))
      return false;
    for (int i = 0;;)
    {
      if (i >= excludedPrefixes.size())
        return true;
      if ((paramString.equals(excludedPrefixes.get(i))) || (paramString.startsWith((String)excludedPrefixes.get(i))))
        break;
      i += 1;
    }
    return false;
  }

  /**
   * The external storage root plus the strings[138] suffix, or null when the root cannot be read;
   * callers treat null as no storage.
   */
  private static String getExternalStoragePath()
  {
    String str = null;
    try
    {
      str = Environment.getExternalStorageDirectory().getPath();
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {

    }
    if (!StringUtils.isEmpty(str))
      str = str + strings[138];
    return str;
  }

  /**
   * Returns the stored unique id. Whenever the stored value is missing or rejected by isAllowedId,
   * it is recomputed through resolveDeviceId and saved, even if the recomputed value is empty.
   */
  public static String getUniqueId(Context context){
    String s = SdkConfig.getUniqueId(context);
    if (StringUtils.isEmpty(s) || !isAllowedId(s))
    {
      s = resolveDeviceId(context);
      SdkConfig.setUniqueId(context, s);
    }
    return s;
  }

  /**
   * Same permission and fallback pattern as getSimSerialNumber2, returning the telephony device
   * id.
   */
  public static String getDeviceId2(Context context,String s)
  {
   try
  {
    if (hasPermission(context, strings[55]))
      return ((TelephonyManager)context.getSystemService(strings[54])).getDeviceId();
  }catch (Exception e){
    e.printStackTrace();
  }

    return s;
  }

  /**
   * Writes the id as the only content of file strings[37] under the external path, replacing any
   * earlier file. Returns the id on success, or null when the path is missing, deletion is
   * refused, creation fails or writing fails. getBytes() with no argument uses the platform
   * default charset.
   */
  private static String saveIdToFile(String paramString)
  {
    String str = getExternalStoragePath();
    if (StringUtils.isEmpty(str))
    {
      Logger.note(strings[3], strings[59]);
      return null;
    }
    File file1 = new File(str);
    if (!file1.exists())
    {
      try
      {
        // mkdir creates only the last directory level; if a parent is missing, the file creation
        // below fails and the method returns null.
        file1.mkdir();
      }
      catch (Exception e)
      {
        Logger.trace(strings[3], strings[56], e);
      }
    }
    if (!StringUtils.isEmpty(getIdFilePath()))
    {
      File file2 = new File(str + strings[37]);
      if (file2.exists())
      {
        try
        {
          // A SecurityException on delete abandons the write and returns null.
          file2.delete();
        }
        catch (SecurityException e)
        {
          return null;
        }
      }
      try {
        file2.createNewFile();
      }
      catch (IOException localIOException1)
      {
        Logger.trace(strings[3], strings[57], localIOException1);
        return null;
      }
      FileOutputStream fileOutputStream = null;
      try
      {
        fileOutputStream = new FileOutputStream(file2);
        fileOutputStream.write(paramString.getBytes());
        fileOutputStream.flush();
        Logger.trace(strings[3], strings[60]);
      }
      catch (IOException localIOException2)
      {
        Logger.trace(strings[3], strings[58], localIOException2);
        // Nulling the value makes the method return null, so callers learn that the write failed.
        paramString = null;
      } finally {
        if (fileOutputStream != null)
          try
          {
            fileOutputStream.close();
          }
          catch (IOException closeException)
          {

          }
      }
      return paramString;
    }
    Logger.severe(strings[3], strings[52]);
    return null;
  }

  /**
   * Classifies an id by the first of three patterns it matches: strings[125] gives 0, strings[130]
   * gives 1 and strings[129] gives 2. Empty input and no match also give 0, which
   * checkDeviceChanged treats as an unusable id.
   */
  private static int getIdType(String paramString)
  {
    int i = 0;
    if (StringUtils.isEmpty(paramString))
    {
      Logger.alert(strings[3], strings[127]);
      return i;
    }
    if (Pattern.matches(strings[125], paramString))
    {
      Logger.trace(strings[3], strings[131]);
      return i;
    }
    if (Pattern.matches(strings[130], paramString))
    {
      i = 1;
      Logger.trace(strings[3], strings[128]);
      return i;
    }
    if (Pattern.matches(strings[129], paramString))
    {
      i = 2;
      Logger.trace(strings[3], strings[126]);
      return i;
    }
    return i;
  }

  /**
   * Full path of the id file used by saveIdToFile and readIdFromFile, or null when there is no
   * external path.
   */
  private static String getIdFilePath()
  {
    String str = getExternalStoragePath();
    if (str == null)
      return null;
    return str + strings[37];
  }

  /**
   * Reads secure setting strings[7]; an exception gives an empty string, while an absent setting
   * gives null.
   */
  public static String getSecureSettingId(Context paramContext)
  {
    String str1 = "";
    try
    {
      String str2 = Settings.Secure.getString(paramContext.getContentResolver(), strings[7]);
      str1 = str2;
    }
    catch (SecurityException localSecurityException)
    {
    }
    catch (Exception localException)
    {
    }
    return str1;
  }

  /**
   * Same permission and fallback pattern as getSimSerialNumber2, returning the subscriber id.
   */
  public static String getSubscriberId2(Context context,String s)
  {
    try
    {
      if (hasPermission(context, strings[55]))
        return ((TelephonyManager)context.getSystemService(strings[54])).getSubscriberId();
    }catch (Exception e){
      e.printStackTrace();
    }

    return s;
  }

  /**
   * Returns the first line of the id file, or null when the path is unknown, the file is absent or
   * empty, or reading fails.
   */
  private static String readIdFromFile()
  {
    String str1 = getIdFilePath();
    if (StringUtils.isEmpty(str1))
    {
      Logger.severe(strings[3], strings[52]);
      return null;
    }
    File localFile = new File(str1);
    if (localFile.exists())
    {
      try
      {
        ArrayList<String> localArrayList = StreamUtils.readLines(new FileInputStream(localFile));
        if (localArrayList.size() > 0)
        {
          String str2 = localArrayList.get(0);
          Logger.trace(strings[3], strings[51] + str2);
          return str2;
        }
      }
      catch (Exception localException)
      {
        return null;
      }

    }
    return null;
  }

  /**
   * Resolves the registration id in priority order and records in tokenType which source supplied
   * it. The cached id wins; otherwise the Settings.System value is tried, then the external file,
   * and finally a newly generated value. Each id found beyond the cache is copied into the stores
   * that lacked it, so later calls stop at an earlier source.
   */
  public static String getRegistrationId(Context context){
    String s = null;
    String cached = SdkConfig.getCachedId();
    if (!StringUtils.isEmpty(cached))
    {
      tokenType = IdSource.CACHED - 1;
      s = cached;
    }
    else
    {
      // cached is empty here, so when the settings permission is missing, readId returns that same
      // empty value and the search continues.
      String stored = readId(context, cached);
      if (!StringUtils.isEmpty(stored))
      {
        tokenType = IdSource.SETTINGS - 1;
        // cancelAlarm2 saves the id to the external file when storage and permissions allow.
        cancelAlarm2(context, stored);
        SdkConfig.setCachedId(stored);
        s = stored;
      }
      else
      {
        if (!isExternalStorageAvailable())
        {
          Logger.note(strings[3], strings[66]);
        }
        else if (hasPermission(context, strings[35]) && ((Build.VERSION.SDK_INT < 23) || (hasPermission(context, strings[35]) && hasPermission(context, strings[32]))))
        {
          s = readIdFromFile();
        }
        if (!StringUtils.isEmpty(s))
        {
          tokenType = IdSource.EXTERNAL_FILE - 1;
          writeSettingsId(context, s);
          SdkConfig.setCachedId(s);
        }
        else
        {
          // The device id is read only below API 23; from 23 on, s1 stays empty.
          String s1="";
          if(Build.VERSION.SDK_INT < 23)
          {
            s1=getDeviceId2(context, s);
          }

          String s2 = getSecureSettingId(context);
          String s3 = getMacAddress2(context, "");
          String s4 = UUID.randomUUID().toString();
          // The hash mixes the device id, the secure-setting id, the MAC and a random UUID, so
          // each generation differs even on the same device. If hashing returns empty, the UUID
          // itself is used.
          s = hexDigest(s1 + s2 + s3 + s4);

          if (StringUtils.isEmpty(s))
          {
            s = s4;
          }
          SdkConfig.setCachedId(s);
          tokenType = IdSource.GENERATED - 1;
          writeSettingsId(context, s);
          cancelAlarm2(context, s);
        }
      }
    }
    return s;
  }

  /**
   * Stores an id supplied from outside in settings, the external file and the cache; an empty id
   * is ignored.
   */
  public static void storeRegistrationId(Context paramContext, String paramString)
  {
    if (!StringUtils.isEmpty(paramString))
    {
      writeSettingsId(paramContext, paramString);
      cancelAlarm2(paramContext, paramString);
      SdkConfig.setCachedId(paramString);
    }
  }

  /**
   * Schedules an inexact repeating alarm to AlarmReceiver that first fires one interval from now
   * and then repeats at that interval. The SdkConfig interval is multiplied by 1000, so a value of
   * 300 gives a 300000 ms period. Type 0 is AlarmManager.RTC_WAKEUP, which wakes the device.
   */
  public static void scheduleAlarm(Context paramContext)
  {
    Logger.debug(strings[3], strings[61]);
    long j = 1000 * SdkConfig.getAlarmInterval();
    long i = System.currentTimeMillis() + j;
    Logger.trace(strings[3], strings[63] + j + strings[62]);
    Intent localIntent = new Intent(paramContext, AlarmReceiver.class);
    // Request code 0 and the bare AlarmReceiver intent must match the PendingIntent built in
    // cancelAlarm, or cancellation would miss this alarm.
    PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, 0, localIntent, 0);
    ((AlarmManager)paramContext.getSystemService(strings[28])).setInexactRepeating(0, i, j, localPendingIntent);
  }

  /**
   * True if the permission name is declared on the device; flag 128 is GET_META_DATA. Unlike
   * hasPermission, a null context or an empty name throws IllegalArgumentException out of this
   * method.
   */
  private static boolean isPermissionDefined(Context paramContext, String paramString)
  {
    if ((paramContext == null) || (TextUtils.isEmpty(paramString)))
    {
      throw new IllegalArgumentException(strings[6]);
    }
    PackageManager localPackageManager = paramContext.getPackageManager();
    try
    {
      localPackageManager.getPermissionInfo(paramString, 128);
      return true;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    return false;
  }

  /**
   * Saves the id to the external id file when storage is available and permission strings[35] is
   * granted, plus strings[32] from API 23. Returns what saveIdToFile returned, or null when the
   * save was skipped.
   */
  private static String cancelAlarm2(Context context,String s){
    String s1 = null;

    if(isExternalStorageAvailable() && hasPermission(context, strings[35])){

      if (Build.VERSION.SDK_INT < 23) {
        s1 = saveIdToFile(s);
      }else {
        if(hasPermission(context, strings[35]) && hasPermission(context, strings[32])){
          s1 = saveIdToFile(s);
        }

      }

    }
    return s1;
  }


  /**
   * Cancels the alarm set by scheduleAlarm by rebuilding an equal PendingIntent; failures are only
   * logged.
   */
  public static void cancelAlarm(Context context){
    Intent intent = new Intent(context, AlarmReceiver.class);
    PendingIntent pendingintent = PendingIntent.getBroadcast(context, 0, intent, 0);

    try
    {
      ((AlarmManager)context.getSystemService(strings[28])).cancel(pendingintent);
    }
    catch (Exception exception)
    {
      Logger.alert(strings[3], strings[29]);
      exception.printStackTrace();
    }
  }

  /**
   * Reads Settings.System entry strings[115] when permission strings[88] is granted; without it,
   * or on failure, the supplied default is returned. An absent setting gives null.
   */
  private static String readId(Context paramContext, String paramString)
  {
    if (hasPermission(paramContext, strings[88]))
    {
      try
      {
        String str = Settings.System.getString(paramContext.getContentResolver(), strings[115]);
        paramString = str;
      }
      catch (Exception localException)
      {
        Logger.note(strings[3], strings[114]);
      }
    }

    return paramString;
  }


  /**
   * Creates a partial wake lock, stores it in WakeLockHolder and acquires it if not held, stamping
   * wakeLockStartTime for releaseWakeLock. Each call replaces the holder's lock with a newly
   * created one.
   */
  public static void acquireWakeLock(Context context)
  {
    try
    {
      PowerManager powermanager = (PowerManager)context.getSystemService(strings[136]);
      android.os.PowerManager.WakeLock wakelock = powermanager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CoreGlobals.tagPrefix + strings[133]);
      // Without reference counting, one release frees the lock no matter how many acquire calls
      // came before it.
      wakelock.setReferenceCounted(false);
      WakeLockHolder.getInstance().setWakeLock(wakelock);
      if (!WakeLockHolder.getInstance().getWakeLock().isHeld())
      {
        WakeLockHolder.getInstance().getWakeLock().acquire();
        wakeLockStartTime = System.currentTimeMillis();
        Logger.verbose(strings[3],strings[137]);
      }
      else
      {
        Logger.verbose(strings[3], strings[132]);
      }
    }
    catch (IllegalStateException e1)
    {
      e1.printStackTrace();
      Logger.debug(strings[3], strings[135]);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      Logger.debug(strings[3], strings[134]);
      return;
    }
  }

  /**
   * Prefers CoreGlobals.configuredValue and otherwise reads manifest meta-data key strings[123].
   * The meta-data result is not stored back, so each call with an empty global repeats the lookup,
   * and the result may be null.
   */
  public static String getConfiguredValue(Context paramContext) {
    String str1 = CoreGlobals.configuredValue;
    if (StringUtils.isEmpty(str1)) {
      PackageManager localPackageManager = paramContext.getPackageManager();
      try {
        ApplicationInfo localApplicationInfo = localPackageManager.getApplicationInfo(paramContext.getPackageName(), 128);
        if ((localApplicationInfo != null) && (localApplicationInfo.metaData != null)) {
          String str2 = localApplicationInfo.metaData.getString(strings[123]);
          str1 = str2;
        }
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException) {

      }
    }

    return str1;
  }

  /**
   * Writes the id to Settings.System key strings[115] when strings[88] is granted; returns the id
   * only if the write reported success, else null.
   */
  private static String writeSettingsId(Context paramContext, String paramString)
  {
    if (hasPermission(paramContext, strings[88]))
    {
      try
      {
        if (Settings.System.putString(paramContext.getContentResolver(), strings[115], paramString))
          return paramString;
      }
      catch (Exception localException)
      {
        Logger.note(strings[3], strings[124]);
      }
    }
    return null;
  }

  /**
   * Decides whether the device's hardware identity has changed since the ids were saved and, if
   * so, resets them. The ids themselves are compared only when both classify as nonzero via
   * getIdType; otherwise only the secure-setting and MAC pair is checked with isSameHardware.
   */
  public static void checkDeviceChanged(Context paramContext)
  {
    if (!SdkConfig.isDeviceCheckSkipped())
    {
      String str1 = getDeviceId2(paramContext, "");
      String str2 = SdkConfig.getSavedDeviceId();
      String str3 = getSecureSettingId(paramContext);
      if (StringUtils.isEmpty(str3))
      {
        str3 = "";
      }
      String str4 = getMacAddress2(paramContext,"");
      if (StringUtils.isEmpty(str4))
      {
        str4 = "";
      }
      // i classifies the saved id and j the current one.
      int i = getIdType(str2);
      int j = getIdType(str1);
      if ((i != 0) && (j != 0))
      {
        // A saved id of type 1 against a current id of type 2, or the reverse, is accepted without
        // further checks.
        if (((1 == i) && (2 == j)) || ((2 == i) && (1 == j)))
        {
          return;
        }
        // When the saved and current ids are equal, the id must still pair with the current
        // secure-setting id under isSameDevice; when they differ, the secure-setting and MAC pair
        // decides.
        if ((i != j) || (str1.equals(str2) ? !SdkConfig.isSameDevice(str1, str3) : !SdkConfig.isSameHardware(str3, str4)))
        {
          resetDeviceId(paramContext);
          return;
        }
      }
      else
      {
        if (!SdkConfig.isSameHardware(str3, str4))
        {
          resetDeviceId(paramContext);
        }
      }
    }
  }

  /**
   * True when the declared service's process name contains the package name; the default process
   * and names of the form package:suffix both qualify. A missing component gives false, and a null
   * process name is caught and logged.
   */
  private static boolean isServiceInProcess(Context paramContext, String paramString)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    ComponentName localComponentName = new ComponentName(paramContext.getPackageName(), paramString);
    try
    {
      ServiceInfo localServiceInfo = localPackageManager.getServiceInfo(localComponentName, PackageManager.GET_META_DATA);
      Logger.verbose(strings[3], strings[65] + localServiceInfo.processName);
      if (localServiceInfo.processName.contains(paramContext.getPackageName() + ""))
        return true;
    } catch (PackageManager.NameNotFoundException localNameNotFoundException) {

    }catch (NullPointerException localNullPointerException) {
      Logger.verbose(strings[3], strings[64] + paramString);
    }
    return false;
  }

  /**
   * Clears the SdkConfig ids, overwrites the Settings.System entry and the external id file with
   * empty strings, then resets CoreManager.
   */
  public static void resetDeviceId(Context paramContext){
    Logger.debug(strings[3], strings[78]);
    SdkConfig.resetIds();
    writeSettingsId(paramContext, "");
    cancelAlarm2(paramContext, "");
    CoreManager.getInstance().reset(paramContext);
  }

  /**
   * Returns false only when property strings[118] equals strings[117], property strings[119] is
   * non-empty and property strings[116] starts with strings[120]; every other combination passes.
   */
  public static boolean isSecurityOk(Context paramContext)
  {
    String str2 = PropertyUtils.get(paramContext, strings[118]);
    Logger.debug(strings[3], strings[122] + str2);
    String str3 = PropertyUtils.get(paramContext, strings[119]);
    if ((!TextUtils.isEmpty(str2)) && (strings[117].equals(str2)) && (!TextUtils.isEmpty(str3)))
    {
      String str4 = PropertyUtils.get(paramContext, strings[116]);
      if ((!TextUtils.isEmpty(str4)) && (str4.startsWith(strings[120])))
      {
        Logger.alert(strings[3], strings[121]);
        return false;
      }
    }
    return  true;
  }

  /**
   * Estimates the screen diagonal in inches from the pixel size divided by the x and y dpi. An
   * Activity supplies the display size through the call its API level allows; any other context
   * uses the display metrics. For example, 1080 by 1920 pixels at 480 dpi both ways gives 2.25
   * squared plus 4 squared, which is 21.0625, whose root is about 4.59.
   */
  public static double getScreenInches(Context paramContext)
  {
    Point localPoint = new Point();
    if ((paramContext instanceof Activity))
    {
      Display localDisplay = ((Activity)paramContext).getWindowManager().getDefaultDisplay();
      // getRealSize from API 17 includes system decoration areas, getSize from API 13 excludes
      // them, and older releases use the deprecated width and height getters.
      if (Build.VERSION.SDK_INT >= 17)
        localDisplay.getRealSize(localPoint);
      else if (Build.VERSION.SDK_INT >= 13)
        localDisplay.getSize(localPoint);
      else
      {
        localPoint.x = localDisplay.getWidth();
        localPoint.y = localDisplay.getHeight();
      }
      Logger.debug(strings[3], strings[75] + localPoint.x + strings[70] + localPoint.y);
    }
    DisplayMetrics  localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
    Logger.debug(strings[3], strings[74] + localDisplayMetrics.xdpi + strings[73] + localDisplayMetrics.ydpi);
    double d1 = 0.0D;
    double d2 = 0.0D;
    if ((paramContext instanceof Activity))
    {
      // An int pixel count divided by a float dpi is floating-point division, so fractional inches
      // are kept.
      d1 = Math.pow(localPoint.x / localDisplayMetrics.xdpi, 2.0D);
      d2 = Math.pow(localPoint.y / localDisplayMetrics.ydpi, 2.0D);
    }
    else
    {
      Logger.debug(strings[3], strings[76] + localDisplayMetrics.widthPixels + strings[71] + localDisplayMetrics.heightPixels);
      d1 = Math.pow(localDisplayMetrics.widthPixels / localDisplayMetrics.xdpi, 2.0D);
      d2 = Math.pow(localDisplayMetrics.heightPixels / localDisplayMetrics.ydpi, 2.0D);
    }
    double d3 = Math.sqrt(d2 + d1);
    Logger.debug(strings[3], strings[72] + d3);
    return d3;
  }

  /**
   * Whether PushService is declared as a service of this app.
   */
  public static boolean hasPushService(Context paramContext)
  {
    return hasService(paramContext, PushService.class);
  }

  public static boolean hasAlarmReceiver(Context paramContext)
  {
    return hasReceiver(paramContext, AlarmReceiver.class);
  }

  /**
   * Validates the manifest for the push SDK and returns false at the first missing piece. Only in
   * primary or secondary SdkState mode does it check, in order: PushService, its process,
   * PushReceiver (registered at runtime if undeclared), a service for action strings[94],
   * AlarmReceiver, the app's own strings[96] permission and the required permissions, plus two
   * more below API 23. The optional and recommended lists are checked in every mode but only
   * produce alerts.
   */
  public static boolean checkPushEnvironment(Context paramContext)
  {
    Logger.info(strings[3], strings[92]);
    if ((SdkState.getInstance().isPrimaryMode()) || (SdkState.getInstance().isSecondaryMode()))
    {
      if (!hasService(paramContext, PushService.class))
      {
        Logger.severe(strings[3], strings[97] + PushService.class.getCanonicalName());
        return false;
      }
      if (isServiceInProcess(paramContext, PushService.class.getCanonicalName()))
      {
        Logger.verbose(strings[3], strings[85]);
        // Shared flag recording whether the service runs in a process named after the app.
        CoreGlobals.serviceInAppProcess = true;
      }
      else
      {
        Logger.verbose(strings[3], strings[90]);
        CoreGlobals.serviceInAppProcess = false;
      }
      if (!hasReceiver(paramContext, PushReceiver.class))
      {
        Logger.severe(strings[3], strings[87] + PushReceiver.class.getCanonicalName());
        // A runtime registration stands in for the missing manifest receiver; only a failed
        // registration aborts the check.
        if (!registerPushReceiver(paramContext))
          return false;
      }
      // A PushReceiver that answers strings[86] is only reported as an error, and checking
      // continues.
      if (hasReceiverForAction(paramContext, PushReceiver.class.getCanonicalName(), strings[86]))
        Logger.error(strings[3], strings[98]);
      String action = strings[94];
      if (paramContext.getPackageManager().queryIntentServices(new Intent(action), 0).isEmpty())
      {
        Logger.severe(strings[3], strings[91]);
        return false;
      }
      if (!hasReceiver(paramContext, AlarmReceiver.class))
      {
        Logger.severe(strings[3], strings[87] + AlarmReceiver.class.getCanonicalName());
        return false;
      }
      String str = paramContext.getPackageName() + strings[96];
      if (!isPermissionDefined(paramContext, str))
      {
        Logger.severe(strings[3], strings[82] + str);
        return false;
      }
      // The package-scoped permission joins requiredPermissions, so the loop below also verifies
      // that it was granted.
      requiredPermissions.add(str);

      Iterator<String> localIterator = requiredPermissions.iterator();
      while (localIterator.hasNext())
      {
        String str1 = localIterator.next();
        if (!hasPermission(paramContext.getApplicationContext(), str1))
        {
          Logger.severe(strings[3], strings[84] + str1);
          return false;
        }
      }

      // Below API 23, storage permission strings[35] and settings permission strings[88] are
      // mandatory; from 23, the id read and write paths test them with hasPermission.
      if (Build.VERSION.SDK_INT < 23)
      {
        if (!hasPermission(paramContext.getApplicationContext(), strings[35]))
        {
          Logger.severe(strings[3], strings[89]);
          return false;
        }
        if (!hasPermission(paramContext.getApplicationContext(), strings[88]))
        {
          Logger.severe(strings[3], strings[95]);
          return false;
        }
      }
    }
    for (String str : optionalPermissions)
    {
      if (!hasPermission(paramContext.getApplicationContext(), str))
      {
        Logger.alert(strings[3], strings[83] + str);
      }
    }
    for (String str : recommendedPermissions)
    {
      if (!hasPermission(paramContext.getApplicationContext(), str))
      {
        Logger.alert(strings[3], strings[83] + str + strings[93]);
      }
    }
    return true;
  }

  /**
   * Hashes the MAC joined with Build.MODEL when permission strings[1] is granted. Returns null
   * without the permission or a MAC; a hashing failure yields an empty string.
   */
  private static String getHashedMacAddress(Context paramContext)
  {
    String str1 = null;
    if (hasPermission(paramContext, strings[1]))
    {
      try
      {
        String str2 = getMacAddress2(paramContext, "");
        if ((str2 != null) && (!str2.equals("")))
        {
          Logger.trace(strings[3], strings[2] + str2);
          str1 = hexDigest(str2 + Build.MODEL);
        }
      }
      catch (Exception e)
      {
        Logger.trace(strings[3], "", e);
      }
    }
    return str1;
  }

  /**
   * Accepts the app when any signing certificate's subject equals signerPrincipal, or when its
   * subject name contains all three signerNames fragments. Failure to read the package, create the
   * strings[30] certificate factory or parse a certificate yields false.
   */
  private static boolean checkSignature(Context paramContext)
  {
    boolean result = false;
    Signature[] arrayOfSignature;
    CertificateFactory localCertificateFactory;
    try
    {
      PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), PackageManager.GET_SIGNATURES);
      arrayOfSignature = localPackageInfo.signatures;
      localCertificateFactory = CertificateFactory.getInstance(DeviceInfoUtils.strings[30]);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      return false;
    }
    catch (Exception localException)
    {
      return false;
    }
    try
    {
      for (int i = 0; i < arrayOfSignature.length; i++)
      {
        byte[] arrayOfByte = arrayOfSignature[i].toByteArray();
        X509Certificate certificate = (X509Certificate)localCertificateFactory.generateCertificate(new ByteArrayInputStream(arrayOfByte));
        // An exact principal match returns at once; otherwise the name-based check below gives the
        // same certificate a second chance.
        result = certificate.getSubjectX500Principal().equals(signerPrincipal);
        if (result)
          return true;
        String name = null;
        try
        {
          name = certificate.getSubjectX500Principal().getName();
        }
        catch (Exception nameException)
        {
        }
        if ((name != null) && (name.contains(signerNames[0])) && (name.contains(signerNames[1])) && (name.contains(signerNames[2])))
          return true;
      }
    }
    catch (Exception localException)
    {
    }
    return result;
  }

  /**
   * Picks the first acceptable id, testing each with isAllowedId: the telephony device id, then
   * the secure-setting id, then the hashed MAC, and finally the preference or file id. The
   * secure-setting id is also rejected when, lowercased, it equals strings[139]. Any exception
   * along the way jumps straight to getSharedPrefId.
   */
  private static String resolveDeviceId(Context paramContext)
  {
    String str;
    try
    {
      str = getDeviceId2(paramContext, "");
      if (!isAllowedId(str))
      {
        str = getSecureSettingId(paramContext);
        if ((StringUtils.isEmpty(str)) || (!isAllowedId(str)) || (strings[139].equals(str.toLowerCase(Locale.getDefault()))))
        {
          str = getHashedMacAddress(paramContext);
          if ((StringUtils.isEmpty(str)) || (!isAllowedId(str)))
          {
            str = getSharedPrefId(paramContext);
            // The last fallback is not tested against isAllowedId, and null becomes an empty
            // string.
            if (str == null)
              str = "";
          }
        }
      }
    }
    catch (Exception localException)
    {
      Logger.trace(strings[3], "", localException);
      str = getSharedPrefId(paramContext);
    }
    return str;
  }

  /**
   * Returns the preference id, or creates one when it is absent. Without external storage, a
   * random UUID is kept in preferences. With storage, the SdkConfig local id is used first, then
   * the file-based id; on API 23 and later, if either storage permission is missing, a preference
   * id is created instead.
   */
  private static String getSharedPrefId(Context paramContext)
  {
    Logger.debug(strings[3], strings[34]);
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences(strings[31], 0);
    String str = localSharedPreferences.getString(strings[33], null);
    if (StringUtils.isEmpty(str))
    {
      if (!isExternalStorageAvailable())
      {
        str = createPreferenceId(paramContext);
      }
      else
      {
        str = SdkConfig.getLocalId(paramContext);
        if (TextUtils.isEmpty(str))
        {
          if ((Build.VERSION.SDK_INT >= 23) && ((!hasPermission(paramContext, strings[35])) || (!hasPermission(paramContext, strings[32]))))
            str = createPreferenceId(paramContext);
          else
            str = getFileBasedId(paramContext);
        }
      }
    }
    return str;
  }

  /**
   * Reads the id from the first line of file strings[105] under the external path and mirrors it
   * into SdkConfig. If the file is missing, empty or unreadable, a new id is derived from the
   * current time, saved in SdkConfig and written to the file when a path exists. The new id is
   * returned even if writing fails.
   */
  private static String getFileBasedId(Context paramContext)
  {
    String str1 = getExternalStoragePath();
    String filePath;
    if (str1 == null)
    {
      filePath = null;
    }
    else
    {
      filePath = str1 + strings[105];
    }
    File localFile;
    if (!StringUtils.isEmpty(filePath))
    {
      localFile = new File(filePath);
    }
    else
    {
      localFile = null;
    }

    String id;
    try
    {
      if ((localFile != null) && (localFile.exists()))
      {
        ArrayList<String> localArrayList = StreamUtils.readLines(new FileInputStream(localFile));
        if (localArrayList.size() > 0)
        {
          id = localArrayList.get(0);
          SdkConfig.setLocalId(paramContext, id);
          Logger.trace(strings[3], strings[106] + id);
          return id;
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // nameUUIDFromBytes is deterministic, so the same millisecond value always yields the same
    // UUID before StringUtils.encode.
    id = StringUtils.encode(UUID.nameUUIDFromBytes(("" + System.currentTimeMillis()).getBytes()).toString());
    SdkConfig.setLocalId(paramContext, id);
    if (localFile == null)
    {
      Logger.note(strings[3], strings[108]);
      return id;
    }
    try
    {
      // An existing empty file passes this step and is overwritten below.
      localFile.createNewFile();
    }
    catch (IOException localIOException1)
    {
      Logger.trace(strings[3], strings[57], localIOException1);
      return id;
    }
    FileOutputStream fileOutputStream = null;
    try
    {
      fileOutputStream = new FileOutputStream(localFile);
      fileOutputStream.write(id.getBytes());
      fileOutputStream.flush();
      Logger.trace(strings[3], strings[107]);
    }
    catch (IOException localIOException2)
    {
      Logger.trace(strings[3], strings[104], localIOException2);
    }
    finally
    {
      if (fileOutputStream != null)
        try
        {
          fileOutputStream.close();
        }
        catch (IOException closeException)
        {
        }
    }
    return id;
  }

  /**
   * Returns the UUID stored under strings[33] in preferences strings[31], generating and
   * committing a random one the first time. commit writes synchronously, so the id is persisted
   * before the method returns.
   */
  private static String createPreferenceId(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences(strings[31], 0);
    String str = localSharedPreferences.getString(strings[33], null);
    if (str == null)
    {
      str = UUID.randomUUID().toString();
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      localEditor.putString(strings[33], str);
      localEditor.commit();
    }
    return str;
  }

  /**
   * Registers the shared PushReceiver at runtime for five filters. Two of them require data scheme
   * strings[10], and the last gets priority 1000 with the app package as its category. Any
   * exception is logged and reported as false, and registrations made before it stay in place.
   */
  private static boolean registerPushReceiver(Context context)
  {
    boolean result = true;

    Logger.trace(strings[3], strings[15]);
    try
    {
      if (pushReceiver == null)
        pushReceiver = new PushReceiver();
      context.registerReceiver(pushReceiver, new IntentFilter(strings[13]));
      context.registerReceiver(pushReceiver, new IntentFilter(strings[14]));
      IntentFilter localIntentFilter = new IntentFilter(strings[11]);
      localIntentFilter.addDataScheme(strings[10]);
      IntentFilter localIntentFilter2 = new IntentFilter(strings[12]);
      localIntentFilter2.addDataScheme(strings[10]);
      IntentFilter localIntentFilter8 = new IntentFilter(strings[8]);
      // Priority 1000 orders this receiver ahead of lower-priority receivers for ordered
      // broadcasts.
      localIntentFilter8.setPriority(1000);
      localIntentFilter8.addCategory(context.getPackageName());
      context.registerReceiver(pushReceiver,localIntentFilter);
      context.registerReceiver(pushReceiver,localIntentFilter2);
      context.registerReceiver(pushReceiver,localIntentFilter8);
    }
    catch (Exception e)
    {
      String str = e.getMessage();
      Logger.error(strings[3], strings[9]+str);
      result = false;
    }
    return result;
  }

  // Undoes the rolling five-value XOR applied to the string table
  private static String decode(char[] chars) {
    // The key repeats with period five, so positions 0, 5 and 10 share one key; XOR with the same
    // key again restores the input.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 92;
          break;
        case 1:
          key = 70;
          break;
        case 2:
          key = 94;
          break;
        case 3:
          key = 98;
          break;
        default:
          key = 75;
      }
      chars[i] = (char)(key ^ chars[i]);
    }

    // Interning lets equal table entries share one String instance.
    return (new String(chars)).intern();
  }

  /**
   * Arrays of two or more chars pass through unchanged; a single char is first XORed with 0x4b
   * before decode applies its own key.
   */
  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    int len;
    do {
      len = chars.length;
      if (len >= 2) {
        return chars;
      }
    } while (len == 0);
    chars[0] ^= 0x4b;

    return chars;
  }

  static {
    // 141 entries, indices 0 to 140, each produced through prepareChars and decode at class load.
    String[] values = new String[141];
    values[0] = decode(prepareChars(""));
    values[1] = decode(prepareChars(""));
    values[2] = decode(prepareChars(""));
    values[3] = decode(prepareChars(""));
    values[4] = decode(prepareChars(""));
    values[5] = decode(prepareChars(""));
    values[6] = decode(prepareChars(""));
    values[7] = decode(prepareChars(""));
    values[8] = decode(prepareChars(""));
    values[9] = decode(prepareChars(""));
    values[10] = decode(prepareChars(""));
    values[11] = decode(prepareChars(""));
    values[12] = decode(prepareChars(""));
    values[13] = decode(prepareChars(""));
    values[14] = decode(prepareChars(""));
    values[15] = decode(prepareChars(""));
    values[16] = decode(prepareChars(""));
    values[17] = decode(prepareChars(""));
    values[18] = decode(prepareChars(""));
    values[19] = decode(prepareChars(""));
    values[20] = decode(prepareChars(""));
    values[21] = decode(prepareChars(""));
    values[22] = decode(prepareChars(""));
    values[23] = decode(prepareChars(""));
    values[24] = decode(prepareChars(""));
    values[25] = decode(prepareChars(""));
    values[26] = decode(prepareChars(""));
    values[27] = decode(prepareChars(""));
    values[28] = decode(prepareChars(""));
    values[29] = decode(prepareChars(""));
    values[30] = decode(prepareChars(""));
    values[31] = decode(prepareChars(""));
    values[32] = decode(prepareChars(""));
    values[33] = decode(prepareChars(""));
    values[34] = decode(prepareChars(""));
    values[35] = decode(prepareChars(""));
    values[36] = decode(prepareChars(""));
    values[37] = decode(prepareChars(""));
    values[38] = decode(prepareChars(""));
    values[39] = decode(prepareChars(""));
    values[40] = decode(prepareChars(""));
    values[41] = decode(prepareChars(""));
    values[42] = decode(prepareChars(""));
    values[43] = decode(prepareChars(""));
    values[44] = decode(prepareChars(""));
    values[45] = decode(prepareChars(""));
    values[46] = decode(prepareChars(""));
    values[47] = decode(prepareChars(""));
    values[48] = decode(prepareChars(""));
    values[49] = decode(prepareChars(""));
    values[50] = decode(prepareChars(""));
    values[51] = decode(prepareChars(""));
    values[52] = decode(prepareChars(""));
    values[53] = decode(prepareChars(""));
    values[54] = decode(prepareChars(""));
    values[55] = decode(prepareChars(""));
    values[56] = decode(prepareChars(""));
    values[57] = decode(prepareChars(""));
    values[58] = decode(prepareChars(""));
    values[59] = decode(prepareChars(""));
    values[60] = decode(prepareChars(""));
    values[61] = decode(prepareChars(""));
    values[62] = decode(prepareChars(""));
    values[63] = decode(prepareChars(""));
    values[64] = decode(prepareChars(""));
    values[65] = decode(prepareChars(""));
    values[66] = decode(prepareChars(""));
    values[67] = decode(prepareChars(""));
    values[68] = decode(prepareChars(""));
    values[69] = decode(prepareChars(""));
    values[70] = decode(prepareChars(""));
    values[71] = decode(prepareChars(""));
    values[72] = decode(prepareChars(""));
    values[73] = decode(prepareChars(""));
    values[74] = decode(prepareChars(""));
    values[75] = decode(prepareChars(""));
    values[76] = decode(prepareChars(""));
    values[77] = decode(prepareChars(""));
    values[78] = decode(prepareChars(""));
    values[79] = decode(prepareChars(""));
    values[80] = decode(prepareChars(""));
    values[81] = decode(prepareChars(""));
    values[82] = decode(prepareChars(""));
    values[83] = decode(prepareChars(""));
    values[84] = decode(prepareChars(""));
    values[85] = decode(prepareChars(""));
    values[86] = decode(prepareChars(""));
    values[87] = decode(prepareChars(""));
    values[88] = decode(prepareChars(""));
    values[89] = decode(prepareChars(""));
    values[90] = decode(prepareChars(""));
    values[91] = decode(prepareChars(""));
    values[92] = decode(prepareChars(""));
    values[93] = decode(prepareChars(""));
    values[94] = decode(prepareChars(""));
    values[95] = decode(prepareChars(""));
    values[96] = decode(prepareChars(""));
    values[97] = decode(prepareChars(""));
    values[98] = decode(prepareChars(""));
    values[99] = decode(prepareChars(""));
    values[100] = decode(prepareChars(""));
    values[101] = decode(prepareChars(""));
    values[102] = decode(prepareChars(""));
    values[103] = decode(prepareChars(""));
    values[104] = decode(prepareChars(""));
    values[105] = decode(prepareChars(""));
    values[106] = decode(prepareChars(""));
    values[107] = decode(prepareChars(""));
    values[108] = decode(prepareChars(""));
    values[109] = decode(prepareChars(""));
    values[110] = decode(prepareChars(""));
    values[111] = decode(prepareChars(""));
    values[112] = decode(prepareChars(""));
    values[113] = decode(prepareChars(""));
    values[114] = decode(prepareChars(""));
    values[115] = decode(prepareChars(""));
    values[116] = decode(prepareChars(""));
    values[117] = decode(prepareChars(""));
    values[118] = decode(prepareChars(""));
    values[119] = decode(prepareChars(""));
    values[120] = decode(prepareChars(""));
    values[121] = decode(prepareChars(""));
    values[122] = decode(prepareChars(""));
    values[123] = decode(prepareChars(""));
    values[124] = decode(prepareChars(""));
    values[125] = decode(prepareChars(""));
    values[126] = decode(prepareChars(""));
    values[127] = decode(prepareChars(""));
    values[128] = decode(prepareChars(""));
    values[129] = decode(prepareChars(""));
    values[130] = decode(prepareChars(""));
    values[131] = decode(prepareChars(""));
    values[132] = decode(prepareChars(""));
    values[133] = decode(prepareChars(""));
    values[134] = decode(prepareChars(""));
    values[135] = decode(prepareChars(""));
    values[136] = decode(prepareChars(""));
    values[137] = decode(prepareChars(""));
    values[138] = decode(prepareChars(""));
    values[139] = decode(prepareChars(""));
    values[140] = decode(prepareChars(""));
    strings = values;
    // Initial source marker until getRegistrationId sets one.
    tokenType = 1;

    // Four values rejected by isAllowedId, both as exact matches and as prefixes.
    excludedPrefixes = new ArrayList<>();
    excludedPrefixes.add(decode(prepareChars("")));
    excludedPrefixes.add(decode(prepareChars("")));
    excludedPrefixes.add(decode(prepareChars("")));
    excludedPrefixes.add(decode(prepareChars("")));

    // Depends on strings having been assigned above, so this order must be kept.
    signerPrincipal = new X500Principal(strings[140]);

    // Fragments that checkSignature requires together in one subject name.
    String[] names = new String[3];
    names[0] = decode(prepareChars(""));
    names[1] = decode(prepareChars(""));
    names[2] = decode(prepareChars(""));
    signerNames = names;

    // Three fixed required permissions; checkPushEnvironment adds the package-scoped one at run
    // time.
    requiredPermissions = new ArrayList<>();
    requiredPermissions.add(decode(prepareChars("")));
    requiredPermissions.add(decode(prepareChars("")));
    requiredPermissions.add(decode(prepareChars("")));

    optionalPermissions = new ArrayList<>();
    optionalPermissions.add(decode(prepareChars("")));
    optionalPermissions.add(decode(prepareChars("")));

    recommendedPermissions = new ArrayList<>();
    recommendedPermissions.add(decode(prepareChars("")));
    recommendedPermissions.add(decode(prepareChars("")));
    recommendedPermissions.add(decode(prepareChars("")));
    // The MAC permission is recommended as well, reusing its table entry.
    recommendedPermissions.add(strings[1]);
  }
}
