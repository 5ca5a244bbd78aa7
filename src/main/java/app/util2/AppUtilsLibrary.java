/*
 * Gathers static helpers that other classes call without creating an instance. The largest group
 * decodes the protocol buffer wire format: every reader takes a byte array and a start position,
 * returns the position just past what it read, and leaves the decoded int, long or object in the
 * shared ParseState, so a caller must read state.intValue, longValue or value before the next
 * reader call overwrites it. Other groups build map camera updates over a binder, parse
 * font-family XML and its certificates, adjust text views, compute RecyclerView scrollbar sizes,
 * block on a Task, check SQLite tables, group layout widgets, and convert or reduce measurement
 * values. awaitTask and awaitTaskTimeout rely on addTaskListeners and getTaskResult;
 * parseFontFamily relies on skipElement and loadCertificates.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EdgeEffect;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.y1_2;
import androidx.core.content.FileProvider;
import androidx.fragment.app.y_2;
import androidx.recyclerview.widget.b0_2;
import androidx.recyclerview.widget.b1_2;
import androidx.recyclerview.widget.o0_2;

import com.google.android.gms.internal.measurement.a5_2;
import com.google.android.gms.internal.measurement.c3_2;
import com.google.android.gms.internal.measurement.c5_2;
import com.google.android.gms.internal.measurement.c6;
import com.google.android.gms.internal.measurement.e6;
import com.google.android.gms.internal.measurement.g4_2;
import com.google.android.gms.internal.measurement.k_2;
import com.google.android.gms.internal.measurement.n;
import com.google.android.gms.internal.measurement.o_2;
import com.google.android.gms.internal.measurement.p6;
import com.google.android.gms.internal.measurement.u4_2;
import com.google.android.gms.internal.measurement.u5;
import com.google.android.gms.internal.measurement.v4_2;
import com.google.android.gms.internal.measurement.z4_2;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.alronor.mwb300.R;
import com.alronor.mwb300.item.UserProfileItem;
import com.alronor.mwb300.service.TBService;
import com.alronor.mwb300.service.TbNotificationService;

import app.band.DataSyncCallback;
import app.band.FirmwareChecker;
import app.band.TimeFormatter;
import app.band.prefs.AppLog;
import app.band.prefs.BandPreferences;
import app.dialog.PickerResultListener;
import app.measure.DbLogger;
import app.measure.SyncHolder;
import app.ota.Utf8Util;
import app.ota.WaterBottleModel;
import app.sync.ObjectWrapper;
import app.sync.ObjectWrapperStub;
import app.sync.SyncHandler;

import binder.BinderProxy;

import chartdata.SeriesDataset;

import charttypes.ChartDataSource;
import charttypes.ChartRenderer;

import chartstyle.SeriesRenderer;

import gesture.DetailChartView;

import checks.ArgumentChecks;

import colors.ColorMath;

import common.CameraUpdate;

import feature.FragmentTask;

import fontattrs.FontAttrs;

import fonts.FamilyResourceEntry;
import fonts.FontFamilyFilesResourceEntry;
import fonts.FontFileResourceEntry;
import fonts.ProviderResourceEntry;
import fonts.TypedArrayTypes;

import grouping.WidgetGroup;

import language.BandLanguage;

import locale.LocaleUtils;

import mapsdelegate.CameraUpdateFactoryDelegate;

import parcels.ParcelHelper;

import parsing.ParseState;

import permission.PermissionUtils;

import ui.ToastUtil;
import com.google.android.gms.common.internal.Preconditions;

import scope.ExecutionScope;

import tasks.ListenerQueue;
import tasks.Task;
import tasks.TaskExecutor;
import tasks.TaskExecutors;
import tasks.TaskListener;

import textcompat.ActionModeCallbackWrapper;
import textcompat.AppLogger;
import textcompat.BandCallbacks;
import textcompat.EdgeEffectCompat;
import textcompat.EdgeEffectLegacy;
import textcompat.ExerciseListener;
import textcompat.InfoClickListener;
import textcompat.WorkoutMode;

import textmetrics.CursorFilterClient;

import widgets.GuidelineWidget;
import widgets.LayoutContainer;
import widgets.LayoutWidget;
import widgets.WidgetAnchor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Bundled library code that R8 merged into AppUtils; kept out of the build. */
public abstract class AppUtilsLibrary {
    /**
     * Must be set before newCameraPosition, newLatLng or newLatLngBounds is called; each reads it
     * and fails through Preconditions.checkNotNull with "CameraUpdateFactory is not initialized"
     * while it is null.
     */
    public static CameraUpdateFactoryDelegate cameraUpdateFactory;
    /**
     * Public, shared array of four FragmentTask entries, each built once at class load from a
     * single name string.
     */
    public static final FragmentTask[] features = {new FragmentTask("name_ulr_private"),
            new FragmentTask("name_sleep_segment_request"), new FragmentTask("support_context_feature_id"),
            new FragmentTask("get_current_location")};
    /**
     * Reads a varint length and then that many bytes as strict UTF-8, storing the String in
     * state.value and returning the position after the last byte. For bytes 03 61 62 63 read from
     * position 0, the length is 3, the text is "abc" and the result is 4. A negative length or
     * malformed bytes throw c5_2; a zero length stores "" without touching the buffer.
     */
    public static int readStringUtf8(byte[] buffer, int pos, ParseState state) throws c5_2 {
        int offset = readVarint32(buffer, pos, state);
        int size = state.intValue;
        if (size < 0) {
            throw c5_2.b();
        }
        if (size == 0) {
            state.value = "";
            return offset;
        }
        Utf8Util utf8 = p6.a;
        int bufLen = buffer.length;
        // Packs three sign checks into one: the OR is negative if offset or size is negative, or
        // if fewer than size bytes remain after offset. With a 10-byte buffer, offset 1 and size
        // 12, 10 - 1 - 12 = -3, so it throws.
        if ((bufLen - offset - size | (offset | size)) < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d",
                    Integer.valueOf(bufLen), Integer.valueOf(offset), Integer.valueOf(size)));
        }
        int limit = offset + size;
        // size chars are always enough: one- to three-byte sequences each give one char, and a
        // four-byte sequence gives two, so chars never outnumber bytes.
        char[] chars = new char[size];
        int charPos = 0;
        // Leading ASCII run
        while (offset < limit) {
            // A negative signed byte has its high bit set, so it starts a multi-byte sequence and
            // ends the ASCII fast path.
            byte b = buffer[offset];
            if (b < 0) {
                break;
            }
            offset++;
            chars[charPos++] = (char) b;
        }
        while (offset < limit) {
            byte first = buffer[offset++];
            if (first >= 0) {
                chars[charPos++] = (char) first;
                // After one ASCII byte inside mixed text, further ASCII bytes are copied in this
                // inner loop, skipping the lead-byte checks below.
                while (offset < limit) {
                    byte next = buffer[offset];
                    if (next < 0) {
                        break;
                    }
                    offset++;
                    chars[charPos++] = (char) next;
                }
                continue;
            }
            // Signed values below -32 are bytes 0x80 to 0xDF. The first < -62 test at the next
            // check turns away stray continuation bytes (0x80 to 0xBF) and the overlong leads 0xC0
            // and 0xC1.
            if (first < -32) {
                // Two-byte sequence
                if (offset >= limit) {
                    throw c5_2.a();
                }
                byte second = buffer[offset++];
                if (first < -62 || LocaleUtils.isNotTrailingByte(second)) {
                    throw c5_2.a();
                }
                // For C3 A9, (0x03 << 6) | 0x29 gives 0xE9, the char é.
                chars[charPos++] = (char) ((first & 0x1f) << 6 | second & 0x3f);
                continue;
            }
            // Values from -32 to -17 are leads 0xE0 to 0xEF. The extra checks reject E0 followed
            // by a byte below 0xA0, which is an overlong form, and ED followed by 0xA0 or more,
            // which would encode a surrogate in U+D800 to U+DFFF.
            if (first < -16) {
                // Three-byte sequence
                if (offset >= limit - 1) {
                    throw c5_2.a();
                }
                byte second = buffer[offset++];
                byte third = buffer[offset++];
                if (LocaleUtils.isNotTrailingByte(second)
                        || first == -32 && second < -96
                        || first == -19 && second >= -96
                        || LocaleUtils.isNotTrailingByte(third)) {
                    throw c5_2.a();
                }
                // For E2 82 AC, (0x2 << 12) | (0x02 << 6) | 0x2C gives 0x20AC, the euro sign.
                chars[charPos++] = (char) ((first & 0xf) << 12 | (second & 0x3f) << 6 | third & 0x3f);
                continue;
            }
            // Four-byte sequence, written as a surrogate pair
            if (offset >= limit - 2) {
                throw c5_2.a();
            }
            byte second = buffer[offset++];
            byte third = buffer[offset++];
            byte fourth = buffer[offset++];
            // The shifted-sum term is nonzero unless the code point's plane is 1 through 16, so it
            // turns away leads above 0xF4, F0 with a second byte below 0x90 (overlong) and F4 with
            // a second byte above 0x8F (beyond U+10FFFF).
            if (LocaleUtils.isNotTrailingByte(second) || second + 112 + (first << 28) >> 30 != 0
                    || LocaleUtils.isNotTrailingByte(third) || LocaleUtils.isNotTrailingByte(fourth)) {
                throw c5_2.a();
            }
            int codepoint = (first & 7) << 18 | (second & 0x3f) << 12 | (third & 0x3f) << 6 | fourth & 0x3f;
            // 55232 is 0xD800 minus (0x10000 >> 10), so subtracting 0x10000 is folded in. For
            // U+1F600, 0x1F600 >>> 10 is 125, giving 0xD83D, and 0x1F600 & 0x3FF is 512, giving
            // 0xDE00 for the low surrogate.
            chars[charPos] = (char) ((codepoint >>> 10) + 55232);
            chars[charPos + 1] = (char) ((codepoint & 0x3ff) + 56320);
            charPos += 2;
        }
        // charPos is often smaller than size once multi-byte sequences appear, so only the filled
        // part of chars becomes the String; the return value is still limit, the end of the
        // encoded bytes.
        state.value = new String(chars, 0, charPos);
        return limit;
    }
    /**
     * Takes tag as already read, then consumes the value that follows it and returns the position
     * after it. The low three bits of tag are the wire type and tag >>> 3 the field number. For
     * tag 0x0A, field 1 and wire type 2, it reads a length-prefixed block. Each branch hands the
     * tag and the value it read to unknownFields.c.
     */
    public static int parseUnknownField(int tag, byte[] data, int pos, int limit, e6 unknownFields, ParseState state) throws c5_2 {
        if (tag >>> 3 == 0) {
            throw new c5_2("Protocol message contained an invalid tag (zero).");
        }
        switch (tag & 7) {
            case 0: {
                int next = readVarint64(data, pos, state);
                unknownFields.c(tag, state.longValue);
                return next;
            }
            case 1:
                // Wire type 1 is eight raw bytes in little-endian order; no bounds check is done
                // here, so data must hold pos + 8 bytes.
                unknownFields.c(tag, readLittleEndian64(pos, data));
                return pos + 8;
            case 2: {
                int next = readVarint32(data, pos, state);
                int size = state.intValue;
                if (size < 0) {
                    throw c5_2.b();
                }
                // The length is checked against the whole array, not against limit.
                if (size > data.length - next) {
                    throw c5_2.d();
                }
                unknownFields.c(tag, size == 0 ? g4_2.j : g4_2.j(data, next, size));
                return next + size;
            }
            case 3: {
                // Keeps the field number and sets wire type 4. Tag 0x0B (field 1, group start)
                // gives end tag 0x0C.
                int endTag = tag & ~7 | 4;
                e6 groupFields = e6.b();
                int groupTag = 0;
                while (pos < limit) {
                    pos = readVarint32(data, pos, state);
                    groupTag = state.intValue;
                    if (groupTag == endTag) {
                        break;
                    }
                    // Each nested field, including an inner group, is parsed into groupFields by
                    // recursion until the end tag comes up.
                    pos = parseUnknownField(groupTag, data, pos, limit, groupFields, state);
                }
                // Throws when the input ends before the matching end tag, or when the last field
                // ran past limit.
                if (pos > limit || groupTag != endTag) {
                    throw c5_2.c();
                }
                unknownFields.c(tag, groupFields);
                return pos;
            }
            case 5:
                unknownFields.c(tag, readLittleEndian32(pos, data));
                return pos + 4;
            // Wire types 4, 6 and 7 reach this branch and throw.
            default:
                throw new c5_2("Protocol message contained an invalid tag (zero).");
        }
    }
    /**
     * A byte with the high bit clear is a whole varint: byte 05 gives 5 and returns pos + 1.
     * Anything else goes to readVarint32Slow with the first byte already taken.
     */
    public static int readVarint32(byte[] data, int pos, ParseState state) {
        int next = pos + 1;
        byte b = data[pos];
        if (b >= 0) {
            state.intValue = b;
            return next;
        }
        return readVarint32Slow(b, data, next, state);
    }
    /**
     * Each further byte adds seven bits, low groups first, until a byte with the high bit clear.
     * For AC 02, firstByte & 0x7f is 44, the next byte is 2, and 44 | (2 << 7) gives 300. While a
     * byte is non-negative no masking is needed before the shift.
     */
    public static int readVarint32Slow(int firstByte, byte[] data, int pos, ParseState state) {
        int result = firstByte & 0x7f;
        byte b = data[pos++];
        if (b >= 0) {
            state.intValue = result | b << 7;
            return pos;
        }
        result |= (b & 0x7f) << 7;
        b = data[pos++];
        if (b >= 0) {
            state.intValue = result | b << 14;
            return pos;
        }
        result |= (b & 0x7f) << 14;
        b = data[pos++];
        if (b >= 0) {
            state.intValue = result | b << 21;
            return pos;
        }
        result |= (b & 0x7f) << 21;
        b = data[pos++];
        if (b >= 0) {
            state.intValue = result | b << 28;
            return pos;
        }
        // The fifth byte supplies only bits 28 to 31; any higher bits fall off the int.
        result |= (b & 0x7f) << 28;
        // Skip the remaining bytes of an over-long varint
        while (data[pos++] < 0) {
        }
        // After the loop, every byte of the varint has been consumed, for example all ten bytes of
        // a negative value sign-extended to 64 bits, yet only the low 32 bits are kept.
        state.intValue = result;
        return pos;
    }
    /**
     * On API 28 and up, returns parameters built from the view by
     * BandCallbacks.getTextMetricsParams. Below that, it builds them from a copy of the view's
     * paint, its break strategy, its hyphenation frequency and a text direction heuristic chosen
     * below.
     */
    public static CursorFilterClient getTextDirectionParams(TextView textView) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            return new CursorFilterClient(BandCallbacks.getTextMetricsParams(textView));
        }
        // TextPaint(Paint) copies the paint's settings, so later changes to the view's own paint
        // do not reach the returned parameters.
        TextPaint paint = new TextPaint(textView.getPaint());
        int breakStrategy = WorkoutMode.getBreakStrategy(textView);
        int hyphenationFrequency = WorkoutMode.getHyphenationFrequency(textView);
        TextDirectionHeuristic heuristic;
        // Fields with a password transformation always use a left-to-right heuristic, whatever the
        // view's text direction.
        if (!(textView.getTransformationMethod() instanceof PasswordTransformationMethod)) {
            if (sdkInt < 28 || (textView.getInputType() & 0xf) != 3) {
                boolean isRtl = ExerciseListener.getLayoutDirection(textView) == 1;
                // Codes 2 to 7 match View.TEXT_DIRECTION_ANY_RTL, LTR, RTL, LOCALE,
                // FIRST_STRONG_LTR and FIRST_STRONG_RTL. Any other code, such as 0 (inherit) or 1
                // (first strong), falls to default, where a layout direction of 1 (RTL) picks
                // FIRSTSTRONG_RTL and anything else FIRSTSTRONG_LTR.
                switch (ExerciseListener.getTextDirection(textView)) {
                    case 2:
                        heuristic = TextDirectionHeuristics.ANYRTL_LTR;
                        break;
                    case 3:
                        heuristic = TextDirectionHeuristics.LTR;
                        break;
                    case 4:
                        heuristic = TextDirectionHeuristics.RTL;
                        break;
                    case 5:
                        heuristic = TextDirectionHeuristics.LOCALE;
                        break;
                    case 6:
                        heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                        break;
                    case 7:
                        heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                        break;
                    default:
                        if (isRtl) {
                            heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                            break;
                        }
                        heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
                        break;
                }
            } else {
                byte directionality = Character.getDirectionality(BandCallbacks.getDigitStrings(
                        AppLogger.getDecimalFormatSymbols(ExerciseListener.getTextLocale(textView)))[0].codePointAt(0));
                if (directionality != 1 && directionality != 2) {
                    heuristic = TextDirectionHeuristics.LTR;
                } else {
                    heuristic = TextDirectionHeuristics.RTL;
                }
            }
        } else {
            heuristic = TextDirectionHeuristics.LTR;
        }
        return new CursorFilterClient(paint, heuristic, breakStrategy, hyphenationFrequency);
    }
    /**
     * Reads a non-packed repeated int field whose first tag has already been consumed. Each loop
     * adds one value, then reads the next tag. If that tag differs, the method returns next, the
     * position before that tag, so the caller reads it again. It also stops when next reaches
     * limit.
     */
    public static int parseRepeatedVarint(int tag, byte[] data, int pos, int limit, z4_2 list, ParseState state) {
        v4_2 intList = (v4_2) list;
        int next = readVarint32(data, pos, state);
        while (true) {
            intList.f(state.intValue);
            if (next >= limit) {
                return next;
            }
            int afterTag = readVarint32(data, next, state);
            if (tag != state.intValue) {
                break;
            }
            next = readVarint32(data, afterTag, state);
        }
        return next;
    }
    /**
     * 64-bit version of readVarint32 with no fixed byte count. For 96 01, the first byte gives
     * 0x16 and the second adds 1 << 7, for 150, and the returned index is pos + 2. The loop runs
     * while the last byte read is negative.
     */
    public static int readVarint64(byte[] data, int pos, ParseState state) {
        long first = data[pos];
        int next = pos + 1;
        if (first >= 0L) {
            state.longValue = first;
            return next;
        }
        int index = next + 1;
        byte b = data[next];
        long result = first & 0x7fL | (long) (b & 0x7f) << 7;
        int shift = 7;
        while (b < 0) {
            b = data[index];
            shift += 7;
            result |= (long) (b & 0x7f) << shift;
            index++;
        }
        state.longValue = result;
        return index;
    }
    /**
     * Passes the parse to the schema cast to u5, then stores target, not a new object, in
     * state.value. The call's return value is the position handed back to the caller.
     */
    public static int parseMessage(Object target, c6 schema, byte[] data, int pos, int limit, int endGroup, ParseState state) {
        int next = ((u5) schema).A(target, data, pos, limit, endGroup, state);
        state.value = target;
        return next;
    }
    /**
     * Reads the varint length inline: if the first byte is non-negative it is the length,
     * otherwise readVarint32Slow completes it. The message occupies [next, end) and is parsed into
     * message by schema.h; for length byte 05 at pos 10, the message spans positions 11 to 15 and
     * 16 is returned.
     */
    public static int parseNestedMessage(Object message, c6 schema, byte[] data, int pos, int limit, ParseState state) throws c5_2 {
        int next = pos + 1;
        int length = data[pos];
        if (length < 0) {
            next = readVarint32Slow(length, data, next, state);
            length = state.intValue;
        }
        // The length is checked against limit, so a nested message cannot run past the bounds of
        // the message that contains it.
        if (length < 0 || length > limit - next) {
            throw c5_2.d();
        }
        int end = length + next;
        schema.h(message, data, next, end, state);
        state.value = message;
        return end;
    }
    /**
     * The byte at pos is the least significant byte: bytes 01 00 00 00 00 00 00 00 give 1. The
     * caller must make sure data holds pos + 8 bytes.
     */
    public static long readLittleEndian64(int pos, byte[] data) {
        return data[pos] & 0xffL | (data[pos + 1] & 0xffL) << 8 | (data[pos + 2] & 0xffL) << 16
                | (data[pos + 3] & 0xffL) << 24 | (data[pos + 4] & 0xffL) << 32 | (data[pos + 5] & 0xffL) << 40
                | (data[pos + 6] & 0xffL) << 48 | (data[pos + 7] & 0xffL) << 56;
    }
    /**
     * True only when every bit of source is set in the event's source, so a combined mask needs
     * all of its bits.
     */
    public static boolean isFromSource(MotionEvent event, int source) {
        return (event.getSource() & source) == source;
    }
    /**
     * Scales the foreground's own alpha by alphaFactor, then composites that color over
     * background. An alpha of 200 with a factor of 0.5 rounds to 100 before compositing.
     */
    public static int blendColor(float alphaFactor, int background, int foreground) {
        return ColorMath.compositeColors(
                ColorMath.setAlphaComponent(foreground, Math.round(Color.alpha(foreground) * alphaFactor)), background);
    }
    /**
     * Sends the position in a binder transaction with code 7, wraps the strong binder in the reply
     * as an ObjectWrapper, and recycles the reply before returning. The method declares no checked
     * exceptions, so the type that carries a RemoteException has to be unchecked.
     */
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        try {
            BinderProxy delegate = cameraUpdateFactory;
            Preconditions.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
            Parcel data = delegate.obtainData();
            ParcelHelper.writeParcelable(data, position);
            Parcel reply = delegate.transact(data, 7);
            ObjectWrapper wrapper = ObjectWrapperStub.asInterface(reply.readStrongBinder());
            reply.recycle();
            return new CameraUpdate(wrapper, 0);
        } catch (RemoteException e) {
            throw new androidx.fragment.app.s_2(e);
        }
    }
    /**
     * Same pattern as newCameraPosition, with transaction code 8 and a LatLng argument.
     */
    public static CameraUpdate newLatLng(LatLng latLng) {
        try {
            BinderProxy delegate = cameraUpdateFactory;
            Preconditions.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
            Parcel data = delegate.obtainData();
            ParcelHelper.writeParcelable(data, latLng);
            Parcel reply = delegate.transact(data, 8);
            ObjectWrapper wrapper = ObjectWrapperStub.asInterface(reply.readStrongBinder());
            reply.recycle();
            return new CameraUpdate(wrapper, 0);
        } catch (RemoteException e) {
            throw new androidx.fragment.app.s_2(e);
        }
    }
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        try {
            BinderProxy delegate = cameraUpdateFactory;
            Preconditions.checkNotNull(delegate, "CameraUpdateFactory is not initialized");
            Parcel data = delegate.obtainData();
            ParcelHelper.writeParcelable(data, bounds);
            // The padding is written after the bounds; the remote side reads the parcel in that
            // order.
            data.writeInt(padding);
            // Transaction code 10 is used for the bounds-plus-padding form.
            Parcel reply = delegate.transact(data, 10);
            ObjectWrapper wrapper = ObjectWrapperStub.asInterface(reply.readStrongBinder());
            reply.recycle();
            return new CameraUpdate(wrapper, 0);
        } catch (RemoteException e) {
            throw new androidx.fragment.app.s_2(e);
        }
    }
    public static void traverseParents(View view, EditorInfo editorInfo, InputConnection inputConnection) {
        if (inputConnection != null) {
            if (editorInfo.hintText != null) {
                return;
            }
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            }
        }
    }
    /**
     * On API 31 and up, returns how much of deltaDistance the edge effect actually took in. Older
     * platforms only pull the effect, and deltaDistance is returned as if it were all used.
     */
    public static float pullEdgeEffect(EdgeEffect edgeEffect, float deltaDistance, float displacement)
    {
        if (Build.VERSION.SDK_INT >= 31)
        {
            return EdgeEffectCompat.onPullDistance(edgeEffect, deltaDistance, displacement);
        }
        EdgeEffectLegacy.onPull(edgeEffect, deltaDistance, displacement);
        return deltaDistance;
    }
    /**
     * Skips to the first start tag and requires it to be font-family; if the document has no start
     * tag, it throws. When authority, provider package and query are all set, child elements are
     * skipped and a provider entry is returned, with fetch strategy 1 and timeout 500 as defaults.
     * Otherwise each font child becomes a file entry, other children are skipped, and the result
     * is null if no font child was found.
     */
    public static FamilyResourceEntry parseFontFamily(XmlResourceParser parser,
                                        Resources resources)
            throws IOException, XmlPullParserException
    {
        int type;
        do {
            type = parser.next();
        } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        parser.require(XmlPullParser.START_TAG, null, "font-family");

        String nodeName = parser.getName();

        if (nodeName.equals("font-family")) {
            TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                    FontAttrs.fontFamily);
            String authority = array.getString(0);
            String providerPackage = array.getString(4);
            String providerQuery = array.getString(5);
            int certsRes = array.getResourceId(1, 0);
            int fetchStrategy = array.getInteger(2, 1);
            int fetchTimeout = array.getInteger(3, 500);
            String systemFontFamilyName = array.getString(6);
            array.recycle();

            if (authority != null && providerPackage != null && providerQuery != null) {
                while (parser.next() != XmlPullParser.END_TAG) {
                    skipElement(parser);
                }
                List certs = loadCertificates(resources, certsRes);
                return new ProviderResourceEntry(new androidx.appcompat.widget.r_2(authority,
                        providerPackage, providerQuery, certs), fetchStrategy, fetchTimeout, systemFontFamilyName);
            }
            List<FontFileResourceEntry> fonts = new ArrayList<>();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("font")) {
                    TypedArray fontArray = resources.obtainAttributes(Xml.asAttributeSet(parser),
                            FontAttrs.fontFamilyFont);
                    // For each font property, one attribute index is preferred when it has a value
                    // and another is the fallback. The weight defaults to 400, and isItalic is
                    // true only when the chosen value equals 1.
                    int weight = fontArray.getInt(fontArray.hasValue(8) ? 8 : 1,
                            400);
                    boolean isItalic = 1 == fontArray.getInt(fontArray.hasValue(6) ? 6 : 2,
                            0);
                    int ttcIndexAttr = fontArray.hasValue(9) ? 9 : 3;
                    int variationAttr = fontArray.hasValue(7) ? 7 : 4;
                    String variationSettings = fontArray.getString(variationAttr);
                    int ttcIndex = fontArray.getInt(ttcIndexAttr, 0);
                    int resAttr = fontArray.hasValue(5) ? 5 : 0;
                    int resourceId = fontArray.getResourceId(resAttr, 0);
                    // The file name and the resource id come from the same chosen attribute index.
                    String fileName = fontArray.getString(resAttr);
                    fontArray.recycle();
                    // Child elements of a font element are skipped, so the parser ends on the
                    // font's own end tag before the outer loop moves on.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        skipElement(parser);
                    }

                    fonts.add(new FontFileResourceEntry(weight, ttcIndex, resourceId, fileName,
                            variationSettings, isItalic));
                    continue;
                }
                skipElement(parser);
            }
            if (!fonts.isEmpty()) {
                return new FontFamilyFilesResourceEntry(fonts.toArray(new FontFileResourceEntry[0]));
            }
        } else {
            skipElement(parser);
        }
        return null;
    }
    /**
     * Returns a list of certificate sets, each set a list of Base64-decoded byte arrays. A
     * resource id of 0 or an empty typed array gives an empty list. If the first item is a
     * reference (TypedValue.TYPE_REFERENCE, value 1), each nonzero reference gives one set.
     * Otherwise certsRes is read as one string array, forming a single set.
     */
    public static List loadCertificates(Resources resources, int certsRes) {
        if (certsRes == 0) {
            return Collections.emptyList();
        }
        TypedArray typed = resources.obtainTypedArray(certsRes);
        try {
            if (typed.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> result = new ArrayList<>();
            // An array of references, each pointing to a string array of certificates
            boolean isLegacyArrayStyle = TypedArrayTypes.getType(typed, 0) == 1;
            if (isLegacyArrayStyle) {
                for (int i = 0; i < typed.length(); i++) {
                    int resId = typed.getResourceId(i, 0);
                    if (resId != 0) {
                        String[] stringArray = resources.getStringArray(resId);
                        List<byte[]> ret = new ArrayList<>();
                        for (String item : stringArray) {
                            byte[] decoded = Base64.decode(item, Base64.DEFAULT);
                            ret.add(decoded);
                        }
                        result.add(ret);
                    }
                }
            } else {
                String[] stringArray = resources.getStringArray(certsRes);
                List<byte[]> ret = new ArrayList<>();
                for (String item : stringArray) {
                    byte[] decoded = Base64.decode(item, Base64.DEFAULT);
                    ret.add(decoded);
                }
                result.add(ret);
            }
            return result;
        } finally {
            // The typed array is recycled in the finally block, so every return and every thrown
            // decode error inside the try releases it.
            typed.recycle();
        }
    }
    /**
     * heightPx must be non-negative. On API 28 and up, the platform's first-baseline-to-top height
     * is set directly. Below that, top padding is set to heightPx + top, where top is the font's
     * top or ascent and is negative. With top -20 and heightPx 30, padding is 10; if heightPx does
     * not exceed 20, the padding is left unchanged.
     */
    public static void applyFontPaddingTop(TextView textView, int heightPx) {
        ArgumentChecks.checkNonNegative(heightPx);
        if (Build.VERSION.SDK_INT >= 28) {
            BandCallbacks.setFirstBaselineToTopHeight(textView, heightPx);
        } else {
            Paint paint = textView.getPaint();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();

            int actualTop;
            if (InfoClickListener.getIncludeFontPadding(textView)) {
                actualTop = fm.top;
            } else {
                actualTop = fm.ascent;
            }

            if (heightPx > Math.abs(actualTop)) {
                textView.setPadding(textView.getPaddingLeft(),
                        heightPx + actualTop,
                        textView.getPaddingRight(),
                        textView.getPaddingBottom());
            }
        }
    }
    /**
     * Works the same way on every API level: bottom padding becomes heightPx minus the font's
     * bottom or descent, which is positive. With descent 6 and heightPx 10, padding is 4; a
     * heightPx of 6 or less leaves the padding unchanged.
     */
    public static void applyFontPaddingBottom(TextView textView, int heightPx) {
        ArgumentChecks.checkNonNegative(heightPx);
        Paint paint = textView.getPaint();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        int actualBottom;
        if (InfoClickListener.getIncludeFontPadding(textView)) {
            actualBottom = fm.bottom;
        } else {
            actualBottom = fm.descent;
        }

        if (heightPx > Math.abs(actualBottom)) {
            textView.setPadding(textView.getPaddingLeft(),
                    textView.getPaddingTop(),
                    textView.getPaddingRight(),
                    heightPx - actualBottom);
        }
    }
    /**
     * Blocks the calling thread until task is finished, then returns its result or throws
     * ExecutionException through getTaskResult. Called on the main thread, it fails at once. A
     * task already complete, checked under task.lock, returns without registering any listener.
     */
    public static Object awaitTask(Task task) throws ExecutionException
    {
        Preconditions.checkNotMainThread("Must not be called on the main application thread");

        boolean isComplete;
        synchronized (task.lock)
        {
            isComplete = task.complete;
        }

        if (isComplete) {
            return getTaskResult(task);
        }

        SyncHandler callback = new SyncHandler(0);
        addTaskListeners(task, callback);
        callback.await();

        return getTaskResult(task);
    }
    /**
     * Same as awaitTask, but it checks for null arguments and waits on the handler's
     * CountDownLatch with a limit, throwing TimeoutException when that wait runs out. The limit is
     * 30000 of whatever unit is passed, for example 30 seconds for MILLISECONDS.
     */
    public static Object awaitTaskTimeout(Task task, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException
    {
        Preconditions.checkNotMainThread("Must not be called on the main application thread");

        if (task == null)
        {
            throw new NullPointerException("Task must not be null");
        }

        if (timeUnit == null)
        {
            throw new NullPointerException("TimeUnit must not be null");
        }

        boolean isComplete;
        synchronized (task.lock)
        {
            isComplete = task.complete;
        }

        if (isComplete)
        {
            return getTaskResult(task);
        }

        SyncHandler callback = new SyncHandler(0);
        addTaskListeners(task, callback);
        if (!((CountDownLatch) callback.latch).await(30000L, timeUnit))
        {
            throw new TimeoutException("Timed out waiting for Task");
        }

        return getTaskResult(task);
    }
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
    /**
     * Must be called with the parser on a START_TAG; depth starts at 1 for that tag. For
     * <a><b/></a>, starting on <a>, depth goes 2 at <b>, 1 at </b> and 0 at </a>, and the parser
     * is left on </a>.
     */
    public static void skipElement(XmlResourceParser parser)
            throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.START_TAG) {
                depth++;
            }
        }
    }
    /**
     * Returns 0 when the layout manager reports v() as 0, when state.b() is 0, or when either
     * child is null. Without reverse layout, the result is the gap between the two children's D
     * values plus one: values 3 and 7 give 5.
     */
    public static int getChildCountBetween(b1_2 state, b0_2 helper, View child1, View child2, o0_2 layoutManager, boolean reverseLayout) {
        if (layoutManager.v() == 0 || state.b() == 0 || child1 == null || child2 == null) {
            return 0;
        }

        if (!reverseLayout) {
            return Math.abs(o0_2.D(child1) - o0_2.D(child2)) + 1;
        } else {
            int trueStart = helper.d(child1);
            int trueEnd = helper.b(child2);
            int totalSpace = trueEnd - trueStart;
            return Math.min(helper.i(), totalSpace);

        }
    }
    /**
     * itemsBefore counts entries ahead of the lower D value, or, with reverse layout, entries
     * after the higher one. Without a smooth scrollbar that count is the offset. Otherwise it is
     * turned into pixels: D values 10 and 14 spanning an area of 500 give 5 rows of 100, so the
     * offset is 1000 plus h() minus d(startChild).
     */
    public static int calculateScrollOffset(b1_2 state, b0_2 helper, View startChild, View endChild, o0_2 layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout) {
        if (layoutManager.v() == 0 || state.b() == 0 || startChild == null || endChild == null) {
            return 0;
        }

        final int minPosition =
                Math.min(o0_2.D(startChild), o0_2.D(endChild));
        final int maxPosition =
                Math.max(o0_2.D(startChild), o0_2.D(endChild));
        final int itemsBefore =
                reverseLayout ? Math.max(0, state.b() - maxPosition - 1) : Math.max(0, minPosition);
        if (!smoothScrollbarEnabled) {
            return itemsBefore;
        }
        final int laidOutArea = Math.abs(helper.b(endChild) - helper.d(startChild));
        final int itemRange = Math.abs(o0_2.D(startChild) - o0_2.D(endChild)) + 1;
        final float avgSizePerRow = (float) laidOutArea / itemRange;

        return Math.round(itemsBefore * avgSizePerRow + (helper.h() - helper.d(startChild)));
    }
    /**
     * Hands back the inner callback only for an ActionModeCallbackWrapper on API 26 and up; any
     * other callback is returned as given.
     */
    public static ActionMode.Callback unwrapCallback(ActionMode.Callback callback) {
        if (callback instanceof ActionModeCallbackWrapper && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return ((ActionModeCallbackWrapper) callback).wrappedCallback;
        }
        return callback;
    }
    /**
     * Returns 0 under the same empty or null conditions as calculateScrollOffset. Without a smooth
     * scrollbar the range is state.b() itself. Otherwise the average row size is multiplied by
     * state.b(): an area of 500 over 5 rows with state.b() at 50 gives 5000.
     */
    public static int calculateScrollRange(b1_2 state, b0_2 helper, View startChild, View endChild, o0_2 layoutManager, boolean smoothScrollbarEnabled) {
        if (layoutManager.v() == 0 || state.b() == 0 || startChild == null || endChild == null) {
            return 0;
        }
        if (!smoothScrollbarEnabled) {
            return state.b();
        }
        final int laidOutArea = helper.b(endChild) - helper.d(startChild);
        final int itemRange = Math.abs(o0_2.D(startChild) - o0_2.D(endChild)) + 1;
        final float avgSizePerRow = (float) laidOutArea / itemRange;

        return (int) (avgSizePerRow * state.b());
    }
    /**
     * Each side is true when its value is 1 or 2, or 4 while its own flags argument is not 2. For
     * edge 4 with targetEdgeFlags 2 and flag 1, left is false but right is true, so the result is
     * true.
     */
    public static boolean hasEdgeFlag(int targetEdgeFlags, int currentEdgeFlags, int edge, int flag) {
        int check = edge;
        int a = 1;
        boolean left = (check == a || check == 2 || (check == a << 2 && targetEdgeFlags != 2)) ? true : false;
        boolean right = (flag == a || flag == 2 || (flag == a << 2 && currentEdgeFlags != 2)) ? true : false;

        return left || right;
    }
    /**
     * Wraps only on API 26 and 27, only a non-null callback and only one not already wrapped, so
     * repeated calls never nest wrappers. unwrapCallback reverses this.
     */
    public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView view) {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 &&
                !(callback instanceof ActionModeCallbackWrapper) &&
                callback != null) {
            return new ActionModeCallbackWrapper(callback, view);
        }
        return callback;
    }
    /**
     * Reads a varint length followed by that many bytes, checking the length against the bytes
     * left in the array. A length of 0 stores the static g4_2.j instead of making a new value from
     * data.
     */
    public static int readBytes(byte[] data, int pos, ParseState state) throws c5_2 {
        int offset = readVarint32(data, pos, state);
        int size = state.intValue;
        if(size < 0) {
            throw c5_2.b();
        }
        if(size > data.length - offset) {
            throw c5_2.d();
        }
        if(size == 0) {
            state.value = g4_2.j;
            return offset;
        }
        state.value = g4_2.j(data, offset, size);
        return offset + size;
    }
    /**
     * Maps the entity's z() value minus one to a result: 1, 2 and 3 build single values, falling
     * back when the presence check is false, and 4 converts each attribute by recursion into an
     * o_2 with s() as its name. A null entity gives n.a. Any other value, including a z() of 1,
     * throws IllegalArgumentException.
     */
    public static n toEntityValue(c3_2 entity) {
        if (entity == null) {
            return n.a;
        }
        int type = entity.z() - 1;
        switch (type) {
            case 1:
                if (entity.y()) {
                    return new com.google.android.gms.internal.measurement.q_2(entity.t());
                }
                return n.h;
            case 2:
                if (entity.x()) {
                    return new com.google.android.gms.internal.measurement.g_2(entity.q());
                }
                return new com.google.android.gms.internal.measurement.g_2(null);
            case 3:
                if (entity.w()) {
                    return new com.google.android.gms.internal.measurement.e_2(entity.v());
                }
                return new com.google.android.gms.internal.measurement.e_2(null);
            case 4: {
                List attributesList = entity.u();
                ArrayList cqmAttributesList = new ArrayList<>();
                for (c3_2 cqmValue : (List<c3_2>) attributesList) {
                    cqmAttributesList.add(toEntityValue(cqmValue));
                }

                String statementType = entity.s();
                return new o_2(statementType, cqmAttributesList);
            }
            default:
                throw new IllegalArgumentException("Unknown type found. Cannot convert entity");
        }
    }
    /**
     * Two nulls are equal; a null never equals a non-null. Otherwise the result comes from
     * result.equals.
     */
    public static boolean equalsNullSafe(Object result, Object newResult) {
        return result == newResult || (result != null && result.equals(newResult));
    }
    /**
     * Returns getResult() for a successful task. Otherwise the task's exception, read under
     * task.lock, is wrapped in an ExecutionException, so callers see every failure as that one
     * checked type.
     */
    public static Object getTaskResult(Task task) throws ExecutionException
    {
        if (task.isSuccessful())
        {
            return task.getResult();
        }
        Exception exception;
        synchronized (task.lock)
        {
            exception = task.exception;
        }

        throw new ExecutionException(exception);
    }
    /**
     * Makes sure tableName exists and has the required columns. A failed lookup in SQLITE_MASTER
     * is logged and treated as a missing table, so createTableString runs. Each required column
     * must then be present, or an SQLiteException is thrown. Missing optional columns get their
     * ALTER statements, and leftover columns are only logged.
     */
    public static void verifyTable(final SyncHolder sync, SQLiteDatabase db, String tableName, String createTableString, String csvOfRequiredColumns, String[] columnsWithDefaultValues)
    {
        HashSet<String> columnsNotSeen;
        Cursor showTableCursor;
        boolean tableExists;

        final DbLogger logger = sync.warnLog;
        Cursor closeMe = null;
        tableExists = false;
        try
        {
            closeMe = db.query("SQLITE_MASTER", new String[] {"name"}, "name=?", new String[] {tableName}, null, null, null);
            tableExists = closeMe.moveToFirst();
        }
        catch (SQLiteException e)
        {
            logger.logWithArgs(tableName, e, "Error querying for table");
        }
        finally
        {
            if (closeMe != null) {
                closeMe.close();
            }
        }

        if (!tableExists) {
            db.execSQL(createTableString);
        }

        try
        {
            // Check for columns that should be in DB
            columnsNotSeen = new HashSet<>();
            // LIMIT 0 returns no rows but still gives the table's column names through the cursor.
            showTableCursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            try
            {
                Collections.addAll(columnsNotSeen, showTableCursor.getColumnNames());
            }
            finally
            {
                showTableCursor.close();
            }
            // Each required column is removed from the set as it is found. With required "id,name"
            // and columns id, name and extra, only extra is left at the end and gets logged.
            for (String currentColumn : csvOfRequiredColumns.split(","))
            {
                if (!columnsNotSeen.remove(currentColumn))
                {
                    throw new SQLiteException("Table " + tableName +
                            " is missing required column: " + currentColumn);
                }
            }

            // Pairs of column name and the statement that adds it
            if (columnsWithDefaultValues != null)
            {
                // The array holds pairs: an even index is a column name and the next index is the
                // statement run when that column is missing. A name that is present is only
                // removed from the set.
                for (int i = 0; i < columnsWithDefaultValues.length; i += 2)
                {
                    if (!columnsNotSeen.remove(columnsWithDefaultValues[i]))
                    {
                        db.execSQL(columnsWithDefaultValues[i + 1]);
                    }
                }
            }

            if (!columnsNotSeen.isEmpty()) {
                logger.logWithArgs(tableName, TextUtils.join(", ", columnsNotSeen), "Table has extra columns. table, columns");
            }
        }
        catch (SQLiteException e)
        {
            // A missing required column also arrives here, since it is thrown as an
            // SQLiteException; the error is logged and rethrown to the caller.
            sync.errorLog.logWithArg(tableName, "Failed to verify columns on table that was just created");
            throw e;
        }
    }
    /**
     * Puts uiWidget into a group for one orientation (0 horizontal, 1 vertical) and returns that
     * group. If the widget already belongs to currentGroup, it returns at once. If it belongs to
     * another listed group, currentGroup is moved into that group and dropped from groupList. With
     * no group yet, a container reuses a child's group id when one is in the list, or else a new
     * group is made. Then the widget's anchors are walked with findDependents.
     */
    public static WidgetGroup addToWidgetGroup(LayoutWidget uiWidget, int orientation, ArrayList<WidgetGroup> groupList, WidgetGroup currentGroup)
    {
        int groupId = (orientation == 0) ? uiWidget.horizontalGroup : uiWidget.verticalGroup;

        if (groupId != -1 &&
                (currentGroup == null ||
                        groupId != currentGroup.id))
        {
            for (int i = 0; i < groupList.size(); ++i)
            {
                WidgetGroup group = groupList.get(i);
                if (group.id == groupId)
                {
                    if (currentGroup != null)
                    {
                        // The current group's members move into the widget's existing group, so
                        // the two become one and only the surviving group stays in groupList.
                        currentGroup.moveTo(orientation, group);
                        groupList.remove(currentGroup);
                    }

                    currentGroup = group;
                    break;
                }
            }
        }
        else if (groupId != -1)
        {
            return currentGroup;
        }

        if (currentGroup == null)
        {
            if (uiWidget instanceof LayoutContainer)
            {
                LayoutContainer layoutContainer = (LayoutContainer) uiWidget;
                groupId = -1;
                for (int i = 0; i < layoutContainer.childCount; ++i)
                {
                    LayoutWidget w = layoutContainer.children[i];
                    if (orientation == 0 && w.horizontalGroup != -1)
                    {
                        groupId = w.horizontalGroup;
                        break;
                    }

                    if (orientation == 1 && w.verticalGroup != -1)
                    {
                        groupId = w.verticalGroup;
                        break;
                    }
                }

                if (groupId != -1)
                {
                    for (int i = 0; i < groupList.size(); ++i) {
                        WidgetGroup group = groupList.get(i);
                        if (group.id == groupId) {
                            currentGroup = group;
                            break;
                        }
                    }
                }
            }
            // A new WidgetGroup is created only when neither the widget nor any of its children
            // had a group found in groupList.
            if (currentGroup == null)
            {
                currentGroup = new WidgetGroup(orientation);
            }
            groupList.add(currentGroup);
        }

        // A widget already in the group is not handled again, so its anchors are walked only once
        // for that group.
        boolean added = currentGroup.widgets.contains(uiWidget);
        if (!added) {
            currentGroup.widgets.add(uiWidget);
            added = true;
        } else {
            added = false;
        }

        if (added) {
            if (uiWidget instanceof GuidelineWidget) {
                GuidelineWidget guideline = (GuidelineWidget)uiWidget;
                // A guideline's own anchor is walked in the opposite orientation, so a horizontal
                // guideline (orientation 0) is followed with 1.
                guideline.anchor.findDependents(guideline.orientation == 0 ? 1 : 0, currentGroup, groupList);
            }
            WidgetAnchor lastAnchor;
            // Horizontal grouping walks left then right; vertical walks top, baseline and bottom.
            // Center is walked last in both cases.
            if (orientation == 0) {
                uiWidget.horizontalGroup = currentGroup.id;

                uiWidget.left.findDependents(orientation, currentGroup, groupList);

                lastAnchor = uiWidget.right;
            }
            else
            {
                uiWidget.verticalGroup = currentGroup.id;

                uiWidget.top.findDependents(orientation, currentGroup, groupList);

                uiWidget.baseline.findDependents(orientation, currentGroup, groupList);

                lastAnchor = uiWidget.bottom;
            }
            lastAnchor.findDependents(orientation, currentGroup, groupList);
            uiWidget.center.findDependents(orientation, currentGroup, groupList);
        }
        return currentGroup;
    }
    /**
     * Low byte first: bytes 78 56 34 12 give 0x12345678. The caller must make sure pos + 4 bytes
     * exist.
     */
    public static int readLittleEndian32(int pos, byte[] data) {
        return data[pos] & 255 |
                (data[pos + 1] & 255) << 8 |
                (data[pos + 2] & 255) << 16 |
                (data[pos + 3] & 255) << 24;
    }
    /**
     * Calls functionCaller for each key that value.u accepts, passing the element, its key as a
     * double, and the whole array. A result whose j() equals filterCheck ends the scan and returns
     * what has been stored so far. When returnVal is set, only results whose j() equals it are
     * kept, under their original keys.
     */
    public static com.google.android.gms.internal.measurement.d_2 filterArray(
            com.google.android.gms.internal.measurement.d_2 value, ExecutionScope context,
            com.google.android.gms.internal.measurement.m_2 functionCaller, Boolean filterCheck, Boolean returnVal) {

        com.google.android.gms.internal.measurement.d_2 newArrayValue = new com.google.android.gms.internal.measurement.d_2();

        Iterator it = value.q();
        while (it.hasNext()) {
            int key = (Integer) it.next();
            if (value.u(key)) {
                n[] args = new n[3];
                args[0] = value.o(key);
                Double index = (double) key;
                args[1] = new com.google.android.gms.internal.measurement.g_2(index);
                args[2] = value;
                n result = functionCaller.d(context, Arrays.asList(args));

                if (result.j().equals(filterCheck)) {
                    return newArrayValue;
                }
                if (returnVal != null && !result.j().equals(returnVal)) {
                    continue;
                }
                newArrayValue.t(key, result);
            }
        }
        return newArrayValue;
    }
    /**
     * Converts a plain Java value into the measurement value types: null becomes n.b, strings
     * become q_2, and Double, Long and Integer all become g_2 holding a double. Maps and lists are
     * converted element by element through recursion. Any other type throws
     * IllegalArgumentException.
     */
    public static n toMeasurementValue(Object objVal) {
        if (objVal == null) {
            return n.b;
        }
        if (objVal instanceof String) {
            return new com.google.android.gms.internal.measurement.q_2((String) objVal);
        }
        if (objVal instanceof Double) {
            return new com.google.android.gms.internal.measurement.g_2((Double) objVal);
        }
        if (objVal instanceof Long) {
            return new com.google.android.gms.internal.measurement.g_2(((Long) objVal).doubleValue());
        }
        if (objVal instanceof Integer) {
            return new com.google.android.gms.internal.measurement.g_2(((Integer) objVal).doubleValue());
        }
        if (objVal instanceof Boolean) {
            return new com.google.android.gms.internal.measurement.e_2((Boolean) objVal);
        }

        if (objVal instanceof Map) {
            k_2 map = new k_2();
            Map source = (Map) objVal;
            for (Object key : source.keySet()) {
                // The value is converted before the null-key check, so a value that cannot be
                // converted throws even when its key is null. Non-string keys are stored as their
                // toString text.
                n value = toMeasurementValue(source.get(key));
                if (key == null)
                    continue;
                String stringKey = key instanceof String ? (String) key : key.toString();
                map.m(stringKey, value);
            }
            return map;
        }
        if (objVal instanceof List) {
            com.google.android.gms.internal.measurement.d_2 array = new com.google.android.gms.internal.measurement.d_2();
            for (Object val : (List) objVal) {
                n value = toMeasurementValue(val);
                array.t(array.n(), value);
            }
            return array;
        }

        throw new IllegalArgumentException("Invalid value type");
    }
    /**
     * Looks up value in two parallel arrays and returns the entry at the first matching index; a
     * null value matches a null key. Entries beyond the shorter array are ignored, and null is
     * returned when nothing matches, so a match whose mapped value is null looks the same as no
     * match.
     */
    public static String lookupMappedValue(String value, String[] keyList, String[] valueList) {
        final int count = Math.min(keyList.length, valueList.length);

        for (int i = 0; i < count; ++i) {
            String key = keyList[i];

            if (value == null && key == null || value != null && value.equals(key)) {
                return valueList[i];
            }
        }

        return null;
    }
    /**
     * Resolves attributeId through ToastUtil using the view's context and the canonical name of
     * the view's class.
     */
    public static int getViewKey(View view, int attributeId) {
        return ToastUtil.resolveAttribute(attributeId, view.getContext(), view.getClass().getCanonicalName());
    }
    /**
     * Takes away read and write access from everyone, then grants both back to the owner only,
     * leaving the database file readable and writable by its owner alone. The order matters: the
     * owner-only calls would leave others' access in place. Each failed step is logged and the
     * rest still run.
     */
    public static void setDatabasePermissions(SyncHolder sync, SQLiteDatabase database) {
        File file = new File(database.getPath());
        boolean madeUnreadable = file.setReadable(false, false);
        DbLogger logger = sync.warnLog;
        if (!madeUnreadable) {
            logger.log("Failed to turn off database read permission");
        }

        if (!file.setWritable(false, false)) {
            logger.log("Failed to turn off database write permission");
        }

        if (!file.setReadable(true, true)) {
            logger.log("Failed to turn on database read permission for owner");
        }

        if (!file.setWritable(true, true)) {
            logger.log("Failed to turn on database write permission for owner");
        }
    }
    /**
     * Registers callback through three TaskListener forms, all on TaskExecutors.immediate. After
     * each registration, flushIfComplete is called, so a task that finishes between registrations
     * still reaches the listeners already added.
     */
    public static void addTaskListeners(Task task, SyncHandler callback)
    {
        TaskExecutor executor = TaskExecutors.immediate;

        TaskListener firstListener = new TaskListener(executor, callback, null);
        ListenerQueue taskListeners = task.listeners;
        taskListeners.add(firstListener);

        task.flushIfComplete();

        taskListeners.add(new TaskListener(executor, callback, 0));

        task.flushIfComplete();

        taskListeners.add(new TaskListener(executor, callback));

        task.flushIfComplete();
    }
    /**
     * Picks the minor fixed width in portrait, where width is less than height, and the major one
     * otherwise. A dimension value is converted with the display metrics; a fraction is taken of
     * widthPixels, so 80% of 1080 gives 864. Any other value type returns WRAP_CONTENT, which is
     * -2.
     */
    public static int getDialogFixedWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        boolean isPortrait = metrics.widthPixels < metrics.heightPixels;
        TypedValue value = new TypedValue();
        context.getResources().getValue(
                isPortrait ? R.dimen.mr_dialog_fixed_width_minor : R.dimen.mr_dialog_fixed_width_major,
                value,
                true);
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return (int) value.getDimension(metrics);
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            return (int) value.getFraction(metrics.widthPixels, metrics.widthPixels);
        }

        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    /**
     * Parses into a new instance from schema.d(), then calls schema.a on it before storing it in
     * parseState.value, so the caller receives the instance after both steps.
     */
    public static int parseGroup(c6 schema, byte[] bytes, int pos, int limit, int endGroup, ParseState parseState) {
        u4_2 newInstance = schema.d();
        int next = parseMessage(newInstance, schema, bytes, pos, limit, endGroup, parseState);
        schema.a(newInstance);
        parseState.value = newInstance;
        return next;
    }
    /**
     * Returns 0 below API 31.
     */
    public static float getEdgeDistance(EdgeEffect edgeEffect) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? EdgeEffectCompat.getDistance(edgeEffect) : 0.f;
    }
    /**
     * Takes one or two arguments: a callback, which must evaluate to an h_2, and an optional
     * initial value. Without an initial value, the first element (last when descending) becomes
     * the accumulator, and an empty array throws. For three elements ascending, the accumulator
     * starts as element 0 and the loop runs indexes 1 and 2; descending, it starts as element 2
     * and runs 1 then 0, stopping at -1 because (0 - -1) * -1 is negative.
     */
    public static n reduceArray(com.google.android.gms.internal.measurement.d_2 arr, ExecutionScope context,
                                ArrayList values, boolean ascending) {
        LocaleUtils.checkMinArgs("reduce", 1, values);
        LocaleUtils.checkMaxArgs("reduce", 2, values);
        n callback = context.evaluate((n) values.get(0));
        if (!(callback instanceof com.google.android.gms.internal.measurement.h_2)) {
            throw new IllegalArgumentException("Callback should be a method");
        }
        n accumulator;
        if (values.size() == 2) {
            accumulator = context.evaluate((n) values.get(1));
            if (accumulator instanceof com.google.android.gms.internal.measurement.f_2) {
                throw new IllegalArgumentException("Failed to parse initial value");
            }
        } else {
            if (arr.n() == 0) {
                throw new IllegalStateException("Empty array with no initial value error");
            }
            accumulator = null;
        }

        com.google.android.gms.internal.measurement.h_2 callableValue = (com.google.android.gms.internal.measurement.h_2) callback;
        int arrLength = arr.n();
        int index = ascending ? 0 : arrLength - 1;
        int endIndex = ascending ? arrLength - 1 : 0;
        int step = ascending ? 1 : -1;
        if (accumulator == null) {
            accumulator = arr.o(index);
            index += step;
        }

        for (; (endIndex - index) * step >= 0; index += step) {
            if (arr.u(index)) {
                n[] args = new n[4];
                args[0] = accumulator;
                args[1] = arr.o(index);
                Double position = (double) index;
                args[2] = new com.google.android.gms.internal.measurement.g_2(position);
                args[3] = arr;
                // Each callback call receives the accumulator, the element, its index as a double
                // and the array, and its result becomes the next accumulator. Only indexes that
                // arr.u accepts are visited.
                accumulator = callableValue.d(context, Arrays.asList(args));
                if (accumulator instanceof com.google.android.gms.internal.measurement.f_2) {
                    throw new IllegalStateException("Reduce operation failed");
                }
            }
        }

        return accumulator;
    }
    public static Drawable getDrawableCompat(Context context, int resId)
    {
        return y1_2.c().f(context, resId);
    }
    /**
     * Looks up the string resource "google_app_id" in packageName, or in the context's own package
     * when packageName is null or empty. A missing identifier or a NotFoundException gives null
     * rather than an exception.
     */
    public static String getGoogleAppId(Context context, String packageName) {
        Preconditions.checkNotNull(context);
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("google_app_id", "string",
                TextUtils.isEmpty(packageName) ? ToastUtil.getPackageName(context) : packageName);
        if (resourceId == 0) {
            return null;
        }
        try {
            return resources.getString(resourceId);
        } catch (Resources.NotFoundException ex) {
            return null;
        }
    }
    /**
     * Repeated-message form of parseRepeatedVarint. Each element is a new instance from
     * messageSchema.d(), parsed with parseNestedMessage and finished with messageSchema.a before
     * it is added. When the next tag differs, the position before that tag is returned so the
     * caller reads it again.
     */
    public static int parseRepeatedMessage(c6 messageSchema, int tag, byte[] data, int pos, int limit, z4_2 repeatedValues, ParseState parseState) throws c5_2 {
        u4_2 newInstance = messageSchema.d();
        int next = parseNestedMessage(newInstance, messageSchema, data, pos, limit, parseState);
        messageSchema.a(newInstance);
        parseState.value = newInstance;
        while (true) {
            repeatedValues.add(parseState.value);
            if (next >= limit) {
                return next;
            }
            int nextPos = readVarint32(data, next, parseState);
            if (tag != parseState.intValue) {
                break;
            }
            u4_2 newInstance2 = messageSchema.d();
            next = parseNestedMessage(newInstance2, messageSchema, data, nextPos, limit, parseState);
            messageSchema.a(newInstance2);
            parseState.value = newInstance2;
        }
        return next;
    }
    /**
     * Reads a byte count, then varints until that many bytes have been used. For 03 01 02 03 read
     * from position 0, endPos is 4 and the values 1, 2 and 3 are added. A last varint that runs
     * past endPos throws c5_2.
     */
    public static int parsePackedVarint(byte[] data, int pos, z4_2 list, ParseState parseState) throws c5_2 {
        v4_2 intList = (v4_2) list;
        int next = readVarint32(data, pos, parseState);
        int endPos = parseState.intValue + next;
        while (next < endPos) {
            next = readVarint32(data, next, parseState);
            intList.f(parseState.intValue);
        }
        if (next != endPos) {
            throw c5_2.d();
        }
        return next;
    }
    /**
     * Unlike readStringUtf8, it decodes with the a5_2.a charset and makes no per-byte UTF-8
     * checks; a length running past the array fails inside the String constructor rather than with
     * c5_2.
     */
    public static int readString(byte[] data, int pos, ParseState state) throws c5_2 {
        int offset = readVarint32(data, pos, state);
        int size = state.intValue;
        if(size < 0) {
            throw c5_2.b();
        }
        if(size == 0) {
            state.value = "";
            return offset;
        }
        state.value = new String(data, offset, size, a5_2.a);
        return offset + size;
    }

}
