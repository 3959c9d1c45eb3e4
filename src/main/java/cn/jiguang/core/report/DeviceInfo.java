/*
 * Gathers device identifiers and descriptive strings and keeps them in one lazily created instance
 * for later getters. init runs load only while the initialized flag is false and the context is
 * non-null, then sets the flag; load can also be called directly to refresh every field. load
 * reads values through helper utilities, pushes the device id, Android id and MAC address into
 * SdkConfig, and joins six fields into the summary. Getters return null until load has run with a
 * non-null context.
 */
package cn.jiguang.core.report;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.jiguang.api.SdkType;
import cn.jiguang.core.data.SdkConfig;
import cn.jiguang.core.service.PhoneInfoUtils;
import cn.jiguang.core.service.ServiceConfig;
import cn.jiguang.log.Logger;
import cn.jiguang.util.DeviceInfoUtils;
import cn.jiguang.util.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DeviceInfo {

    /**
     * Built once in the static block; index 4 separates summary fields, index 1 is a serial value
     * treated as unknown, index 2 is the settings key for the Android id, and indexes 3 and 0 are
     * a log tag and message.
     */
    private static final String[] strings;
    private String androidId;
    private String uniqueId;
    private String phoneInfo;
    private String deviceInfo;
    private String summary;
    private String extraInfo;
    /**
     * Marked transient so Java serialization skips it.
     */
    private transient AtomicBoolean initialized = new AtomicBoolean(false);
    private static DeviceInfo instance;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    static {
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // XORs each character with a repeating five-value mask
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask depends on position mod 5, so the sixth character (index 5) uses 108, the
            // same as the first.
            switch (index % 5) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 115;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < chars.length);
        // Interning returns the canonical pooled instance of the decoded text.
        return new String(chars).intern();
    }

    public final String getPhoneInfo() {
        return this.phoneInfo;
    }

    public final void init(Context context) {
        if (!this.initialized.get() && context != null) {
            this.load(context);
            this.initialized.set(true);
        }

    }

    public final String getDeviceInfo() {
        return this.deviceInfo;
    }

    public final void load(Context context) {
        if (context == null) {
            Logger.warn(strings[3], strings[0]);
        } else {
            uniqueId = DeviceInfoUtils.getDeviceId2(context, uniqueId);

            try {
                // Any exception from the settings lookup is ignored, and the empty check below
                // then turns a null or empty result into "", so this field is never null after
                // load.
                androidId = Settings.Secure.getString(context.getContentResolver(), strings[2]);
            } catch (Exception e) {
            }

            if (TextUtils.isEmpty(androidId)) {
                androidId = "";
            }

            phoneInfo = PhoneInfoUtils.getPhoneInfo(context);
            extraInfo = PhoneInfoUtils.getExtraInfo(context);
            // Runs before the getSdkValue lookups below.
            ServiceConfig.init();
            String sdkInfo = "";
            // The three SdkType values are joined in a fixed order, each looked up with " " as the
            // second argument, and the result is passed to getDeviceInfo.
            sdkInfo = ServiceConfig.getSdkValue(SdkType.JPUSH.name(), " ") + sdkInfo;
            sdkInfo += ServiceConfig.getSdkValue(SdkType.JANALYTICS.name(), " ");
            deviceInfo = DeviceInfoUtils.getDeviceInfo(context, sdkInfo + ServiceConfig.getSdkValue(SdkType.JSHARE.name(), " "));
            String registrationId = DeviceInfoUtils.getRegistrationId(context);
            String androidIdValue = DeviceInfoUtils.getAndroidId(context);
            String macAddress = DeviceInfoUtils.getMacAddress2(context, " ");
            String deviceId = DeviceInfoUtils.getDeviceId2(context, " ");
            String serial = Build.SERIAL;
            // Empty values become a single space so each of the six summary fields keeps its slot.
            if (StringUtils.isEmpty(registrationId)) {
                registrationId = " ";
            }

            if (StringUtils.isEmpty(androidIdValue)) {
                androidIdValue = " ";
            }

            if (StringUtils.isEmpty(macAddress)) {
                macAddress = " ";
            }

            if (StringUtils.isEmpty(deviceId)) {
                deviceId = " ";
            }

            // The serial is also blanked when it matches strings[1], ignoring case.
            if (StringUtils.isEmpty(serial) || strings[1].equalsIgnoreCase(serial)) {
                serial = " ";
            }

            SdkConfig.setDeviceId(deviceId);
            SdkConfig.setAndroidId(androidIdValue);
            SdkConfig.setMacAddress(macAddress);
            // With token type T and registration id R and all other values empty, the result is T,
            // R and four single spaces, joined by five separators.
            this.summary = DeviceInfoUtils.tokenType + strings[4] + registrationId + strings[4] + deviceId + strings[4] + androidIdValue + strings[4] + macAddress + strings[4] + serial;
        }
    }

    public final String getSummary() {
        return this.summary;
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }
}
