/*
 * Loads each kind of app resource under Robolectric, including strings, layouts, drawables,
 * colours, dimensions, styles, styleables and the manifest entry, and checks that each loads or
 * holds the value its name or a given input implies. All tests use one application Context and its
 * Resources. Two helpers support them: styleHas applies a style to a fresh theme and asks whether
 * an attribute resolves, and dp turns density-independent pixels into pixels with the same display
 * metrics the resources use, so expected sizes match whatever density is configured.
 */
package com.obrito.sanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResourceUseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void stringsGiveTheirTextAndTakeTheValueTheirNameSays() throws Exception {
        // Every string must be non-blank after trimming; a string of only spaces fails with the
        // field name as message.
        for (Field field : R.string.class.getFields()) {
            assertTrue(field.getName(), context.getString(field.getInt(null)).trim().length() > 0);
        }
        // Format strings are checked only for containing their argument, since the text around it
        // is not fixed.
        assertTrue(context.getString(R.string.string_notice_reget_verificationcode_xseconds_latter, 42).contains("42"));
        assertTrue(context.getString(R.string.sh_get_code_time, 42).contains("42"));
        assertTrue(context.getString(R.string.qg_autologin_timer, 3).contains("3"));
        // Here the whole result is fixed: the argument 75 must render as the number followed by a
        // percent sign.
        assertEquals("75%", context.getString(R.string.sh_update_progress_value, 75));
    }

    @Test
    public void everyLayoutInflatesIntoAParent() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout parent = new FrameLayout(context);
        for (Field field : R.layout.class.getFields()) {
            // Inflating against a parent without attaching gives the root view layout params built
            // from its declared width, while leaving the one shared parent empty; every layout
            // root must be match_parent wide.
            View view = inflater.inflate(field.getInt(null), parent, false);
            assertEquals(field.getName(), ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        }
    }

    @Test
    public void everyDrawableLoads() throws Exception {
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), context.getDrawable(field.getInt(null)));
        }
    }

    @Test
    public void coloursHoldTheValueTheirNameSays() throws Exception {
        for (Field field : R.color.class.getFields()) {
            String name = field.getName();
            int colour = context.getColor(field.getInt(null));
            // A name like c_123456 means opaque RGB, so alpha FF is OR'd in and 0xFF123456 is
            // expected.
            if (name.matches("c_[0-9A-Fa-f]{6}")) {
                assertEquals(name, 0xFF000000 | Integer.parseInt(name.substring(2), 16), colour);
            } else if (name.matches("c_[0-9A-Fa-f]{8}")) {
                // Eight digits include alpha; values such as B2000000 exceed int range for
                // Integer.parseInt, so they are parsed as long and cast, keeping the bit pattern
                // 0xB2000000. Names matching neither pattern are not checked in the loop.
                assertEquals(name, (int) Long.parseLong(name.substring(2), 16), colour);
            }
        }
        assertEquals(0xB2000000, context.getColor(R.color.c_B2000000));
        assertEquals(0x80FFFFFF, context.getColor(R.color.sh_white_50));
        // A transparent colour must be exactly 0, with both alpha and RGB zero.
        assertEquals(0, context.getColor(R.color.sh_transparent));
    }

    @Test
    public void dimensGiveTheirSize() throws Exception {
        for (Field field : R.dimen.class.getFields()) {
            // Every dimension must be strictly positive; a zero or negative size fails.
            assertTrue(field.getName(), resources.getDimension(field.getInt(null)) > 0);
        }
        // 16dp is converted with the same metrics and compared within 0.01 pixel.
        assertEquals(dp(16), resources.getDimension(R.dimen.activity_horizontal_margin), 0.01f);
        assertEquals(dp(16), resources.getDimension(R.dimen.activity_vertical_margin), 0.01f);
    }

    @Test
    public void appThemeAppliesToAnActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set before setup() runs the lifecycle, so it is in place when the activity
        // is created.
        controller.get().setTheme(R.style.AppTheme);
        Activity activity = controller.setup().get();
        assertEquals(R.style.AppTheme, activity.getThemeResId());
        // Through AppBaseTheme, AppTheme inherits the framework theme's window attributes.
        assertTrue(styleHas(R.style.AppTheme, android.R.attr.windowBackground));
    }

    @Test
    public void dialogsOpenWithEachDialogStyle() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        int[] styles = {
            R.style.ActivityDialogStyle, R.style.customDialog, R.style.login_dialog, R.style.progress_dialog,
            R.style.qg_dialog_style, R.style.qg_dialog_style_fullscreen, R.style.quick_login_dialog,
            R.style.sh_dialog, R.style.sh_progress_dialog, R.style.welcome_dialog
        };
        for (int style : styles) {
            Dialog dialog = new Dialog(activity, style);
            dialog.show();
            String name = resources.getResourceEntryName(style);
            assertTrue(name, dialog.isShowing());
            TypedValue floating = new TypedValue();
            // resolveRefs is true, so a referenced boolean is followed; every style in the list
            // must make the dialog floating.
            dialog.getContext().getTheme().resolveAttribute(android.R.attr.windowIsFloating, floating, true);
            assertTrue(name, floating.data != 0);
            int flags = dialog.getWindow().getAttributes().flags;
            // FLAG_FULLSCREEN must be set exactly when the style name ends in _fullscreen:
            // qg_dialog_style_fullscreen needs it and qg_dialog_style must not have it.
            assertEquals(name, name.endsWith("_fullscreen"), (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            // Dismissed before the next style, so only one dialog is showing at a time.
            dialog.dismiss();
        }
    }

    @Test
    public void widgetAndAnimationStylesResolveAsStyles() {
        assertTrue(styleHas(R.style.MyCheckBox, android.R.attr.clickable));
        assertTrue(styleHas(R.style.qg_edit_style, android.R.attr.focusableInTouchMode));
        // QG_Animation is only checked to be a style resource, not applied.
        assertEquals("style", resources.getResourceTypeName(R.style.QG_Animation));
        assertTrue(styleHas(R.style.NoActivityAnimationTheme, android.R.attr.windowBackground));
        TypedArray theme = context.obtainStyledAttributes(R.style.NoActivityAnimationTheme,
                new int[] {android.R.attr.windowAnimationStyle});
        // getResourceId returns the default 0 when the attribute resolves to no resource, so this
        // theme must give no window animation style.
        assertEquals(0, theme.getResourceId(0, 0));
        theme.recycle();
    }

    @Test
    public void styleablesReadACustomViewsAttributes() {
        // Attribute values are given as the XML text would be and parsed by the resource system;
        // title is a string reference that must resolve.
        AttributeSet titleBar = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "@string/qg_usercenter_user_center")
                .addAttribute(R.attr.textSize, "18sp")
                .addAttribute(R.attr.textColor, "#333333")
                .addAttribute(R.attr.imageSize, "24dp")
                .addAttribute(R.attr.imagePadding, "4dp")
                .addAttribute(R.attr.mImagePadding, "6dp")
                .build();
        TypedArray a = context.obtainStyledAttributes(titleBar, R.styleable.QGTitleBar);
        assertEquals(context.getString(R.string.qg_usercenter_user_center), a.getString(R.styleable.QGTitleBar_title));
        // 18sp is converted with the same display metrics, since sp may scale differently from dp.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, resources.getDisplayMetrics()),
                a.getDimension(R.styleable.QGTitleBar_textSize, 0), 0.01f);
        // "#333333" has no alpha, so it is read as opaque 0xFF333333.
        assertEquals(0xFF333333, a.getColor(R.styleable.QGTitleBar_textColor, 0));
        assertEquals(dp(24), a.getDimension(R.styleable.QGTitleBar_imageSize, 0), 0.01f);
        assertEquals(dp(4), a.getDimension(R.styleable.QGTitleBar_imagePadding, 0), 0.01f);
        assertEquals(dp(6), a.getDimension(R.styleable.QGTitleBar_mImagePadding, 0), 0.01f);
        // Recycled after its last read; the array must not be used after this.
        a.recycle();

        AttributeSet button = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bt_tag, "pay")
                .addAttribute(R.attr.radius_size, "5dp")
                .build();
        TypedArray b = context.obtainStyledAttributes(button, R.styleable.ColorButton);
        assertEquals("pay", b.getString(R.styleable.ColorButton_bt_tag));
        assertEquals(dp(5), b.getDimension(R.styleable.ColorButton_radius_size, 0), 0.01f);
        b.recycle();
    }

    @Test
    public void manifestGivesTheApplicationItsLabelAndTheme() {
        ApplicationInfo info = context.getApplicationInfo();
        assertEquals("com.obrito.sanli", context.getPackageName());
        // loadLabel resolves the manifest's label, which must equal app_name's text.
        assertEquals(context.getString(R.string.app_name), info.loadLabel(context.getPackageManager()).toString());
        // info.theme holds the style id that the manifest gives the application.
        assertEquals(R.style.AppTheme, info.theme);
    }

    /** Whether the style itself, or a parent of it, sets the attribute: it is applied to an empty theme. */
    private boolean styleHas(int style, int attr) {
        Resources.Theme theme = resources.newTheme();
        theme.applyStyle(style, true);
        // resolveRefs is false, so a value that is itself a reference still counts as set; the
        // result is false when neither the style nor a parent sets the attribute.
        return theme.resolveAttribute(attr, new TypedValue(), false);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.getDisplayMetrics());
    }
}
