package app.shuffle.log;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.HashMap;

import app.archive.ServiceBundle;
import app.archive.ServiceDelegate;
import app.archive.ServiceMonitor;
import app.archive.ServiceSettings;
import app.archive.ServiceStore;
import app.dispatch.ClearCacheTransaction;
import androidx.core.graphics.ColorUtils;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.R;
import common.InstanceProvider;
import common.LazyProvider;
import text.TextFormatter;
import transport.EncodedData;
import transport.EventRecord;
import androidx.appcompat.widget.ResourceManagerInternal;
import widgets.ThemeColors;

public final class ServiceProvider implements InstanceProvider
{
    public Object autoMetadata;
    public Object encoderProvider;
    public Object eventMillis;
    public Object queueProvider;
    public Object transportName;
    public Object uptimeMillis;

    public ServiceProvider(
        Object queueProvider
        , Object encoderProvider
        , Object transportName
        , Object eventMillis
        , Object uptimeMillis
        , Object autoMetadata
    ) {
        this.queueProvider = queueProvider;
        this.encoderProvider = encoderProvider;
        this.transportName = transportName;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }

    public static boolean contains(int[] array, int i)
    {
        for (int j : array)
        {
            if (j == i)
            {
                return true;
            }
        }
        return false;
    }
    
    // Disabled, focused, pressed and default colours of a themed control.
    public static ColorStateList createColorStateList(Context context, int i)
    {
        int[] colors = new int[4];
        int baseColor = ThemeColors.getThemeAttrColor(context, R.attr.colorControlHighlight);
        colors[0] = ThemeColors.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        colors[1] = ColorUtils.compositeColors(baseColor, i);
        colors[2] = ColorUtils.compositeColors(baseColor, i);
        colors[3] = i;
        return new ColorStateList(new int[][] {
                ThemeColors.DISABLED_STATE_SET,
                ThemeColors.FOCUSED_STATE_SET,
                ThemeColors.PRESSED_STATE_SET,
                ThemeColors.EMPTY_STATE_SET
            }, colors);
    }

    public static LayerDrawable createProgressDrawable(ResourceManagerInternal appcompatdrawablemanager, Context context, int i)
    {
        int k = context.getResources().getDimensionPixelSize(i);
        Drawable drawable = appcompatdrawablemanager.getDrawable(context, 2131165288);
        Drawable drawable1 = appcompatdrawablemanager.getDrawable(context, 2131165289);
        BitmapDrawable bitmapdrawable;
        BitmapDrawable bitmapdrawable1;
        if ((drawable instanceof BitmapDrawable) && drawable.getIntrinsicWidth() == k && drawable.getIntrinsicHeight() == k)
        {
            bitmapdrawable = (BitmapDrawable)drawable;
            android.graphics.drawable.Drawable drawable2 = new BitmapDrawable(bitmapdrawable.getBitmap());
            bitmapdrawable1 = bitmapdrawable;
            bitmapdrawable = (BitmapDrawable)drawable2;
        } else
        {
            Bitmap bitmap = Bitmap.createBitmap(k, k, android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, k, k);
            drawable.draw(canvas);
            bitmapdrawable1 = new BitmapDrawable(bitmap);
            bitmapdrawable = new BitmapDrawable(bitmap);
        }
        bitmapdrawable.setTileModeX(Shader.TileMode.REPEAT);
        if ((drawable1 instanceof BitmapDrawable) && drawable1.getIntrinsicWidth() == k && drawable1.getIntrinsicHeight() == k)
        {
            drawable = (BitmapDrawable)drawable1;
        } else
        {
            Bitmap bitmap1 = Bitmap.createBitmap(k, k, android.graphics.Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap1);
            drawable1.setBounds(0, 0, k, k);
            drawable1.draw(canvas1);
            drawable = new BitmapDrawable(bitmap1);
        }
        LayerDrawable layerdrawable = new LayerDrawable(new Drawable[] {
            bitmapdrawable1, drawable, bitmapdrawable
        });
        layerdrawable.setId(0, android.R.id.background);
        layerdrawable.setId(1, android.R.id.secondaryProgress);
        layerdrawable.setId(2, android.R.id.progress);
        return layerdrawable;
    }

    public static void applyTint(Drawable drawable, int i, PorterDuff.Mode mode)
    {
        if (mode == null)
        {
            mode = PorterDuff.Mode.SRC_IN;
        }
        drawable.mutate().setColorFilter(ResourceManagerInternal.getPorterDuffColorFilter(i, mode));
    }
    
    @Override
    public Object get()
    {
        Object obj = ((LazyProvider)queueProvider).get();
        Object obj2 = (InstanceProvider)encoderProvider;
        obj2 = new LazyProvider(((InstanceProvider) (obj2)));
        Object obj1 = ((LazyProvider)transportName).get();
        Object obj3 = (LazyProvider)eventMillis;
        obj3 = new LazyProvider(((InstanceProvider) (obj3)));
        Object obj4 = ((LazyProvider)uptimeMillis).get();
        Object obj5 = ((LazyProvider)autoMetadata).get();
        return new ServiceBundle(((ServiceSettings) (obj)), ((LazyProvider) (obj2)), ((ServiceDelegate) (obj1)), ((LazyProvider) (obj3)), ((ServiceMonitor) (obj4)), ((ServiceStore) (obj5)));
    }

    public void putAutoMetadata(String key, String value)
    {
        HashMap hashmap = (HashMap)autoMetadata;
        if (hashmap == null) {
            throw new IllegalStateException("Property \"autoMetadata\" has not been set");
        } else {
            hashmap.put(key, value);
            return;
        }
    }

    public EventRecord build()
    {
        Object obj = "";
        if ((String)transportName == null)
        {
            obj = (new StringBuilder()).append(((String) (obj))).append(" transportName").toString();
        }
        if ((EncodedData)encoderProvider == null)
        {
            obj = (new StringBuilder()).append(((String) (obj))).append(" encodedPayload").toString();
        }
        if ((Long)eventMillis == null)
        {
            obj = TextFormatter.concat(((String) (obj)), " eventMillis");
        }
        if ((Long)uptimeMillis == null)
        {
            obj = TextFormatter.concat(((String) (obj)), " uptimeMillis");
        }
        if ((HashMap)autoMetadata == null)
        {
            obj = TextFormatter.concat(((String) (obj)), " autoMetadata");
        }
        if (!((String) (obj)).isEmpty())
        {
            throw new IllegalStateException((new StringBuilder()).append("Missing required properties:").append(((String) (obj))).toString());
        } else
        {
            return new EventRecord((String)transportName, (Integer)queueProvider, (EncodedData)encoderProvider, (Long)eventMillis, (Long)uptimeMillis, (HashMap)autoMetadata);
        }
    }

    public ColorStateList getTintColor(Context context, int i)
    {
        if (i == 2131165245)
        {
            return AppCompatResources.getColorStateList(context, 2131034133);
        }
        if (i == 2131165291)
        {
            return AppCompatResources.getColorStateList(context, 2131034136);
        }
        if (i == 2131165290)
        {
            int states[][] = new int[3][];
            int colors[] = new int[3];
            Object obj = ThemeColors.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
            if (obj != null && ((ColorStateList) (obj)).isStateful())
            {
                states[0] = ThemeColors.DISABLED_STATE_SET;
                colors[0] = ((ColorStateList) (obj)).getColorForState(states[0], 0);
                states[1] = ThemeColors.CHECKED_STATE_SET;
                colors[1] = ThemeColors.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = ThemeColors.EMPTY_STATE_SET;
                colors[2] = ((ColorStateList) (obj)).getDefaultColor();
            } else
            {
                states[0] = ThemeColors.DISABLED_STATE_SET;
                colors[0] = ThemeColors.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                states[1] = ThemeColors.CHECKED_STATE_SET;
                colors[1] = ThemeColors.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = ThemeColors.EMPTY_STATE_SET;
                colors[2] = ThemeColors.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
            }
            return new ColorStateList(states, colors);
        }
        if (i == 2131165233)
        {
            return createColorStateList(context, ThemeColors.getThemeAttrColor(context, R.attr.colorButtonNormal));
        }
        if (i == 2131165227)
        {
            return createColorStateList(context, 0);
        }
        if (i == 2131165232)
        {
            return createColorStateList(context, ThemeColors.getThemeAttrColor(context, R.attr.colorAccent));
        }
        if (i == 2131165286 || i == 2131165287)
        {
            return AppCompatResources.getColorStateList(context, 2131034135);
        }
        if (contains((int[]) encoderProvider, i))
        {
            return ThemeColors.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
        }
        if (contains((int[]) uptimeMillis, i))
        {
            return AppCompatResources.getColorStateList(context, 2131034132);
        }
        if (contains((int[]) autoMetadata, i))
        {
            return AppCompatResources.getColorStateList(context, 2131034131);
        }
        if (i == 2131165283)
        {
            return AppCompatResources.getColorStateList(context, 2131034134);
        } else
        {
            return null;
        }
    }

    // Starts the follow-up task only when the result code is 0.
    public void onSyncResult(app.billing.PlayBillingResult result)
    {
        if (result.getResponseCode() == 0)
        {
            new Thread(new ClearCacheTransaction(4, this)).start();
        }
    }

    public ServiceProvider() {}
}
