/*
 * Holds six untyped Object slots whose meaning depends on which method reads them. get() treats
 * them as LazyProviders and assembles a ServiceBundle, and build() reads them as the parts of an
 * EventRecord and checks that they are set. getTintColor() reads three of them as int arrays of
 * drawable ids. Callers must fill the slots with the types the method they call expects, or a
 * ClassCastException follows. The static helpers build themed colour state lists, a three-layer
 * star progress drawable and colour filters for tinting.
 */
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

    /**
     * The parameters fill the slots in the order queue, encoder, transport name, event time,
     * uptime, metadata; the no-argument constructor leaves all six null.
     */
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

    /**
     * A linear scan that returns true on the first equal element; an empty array gives false, and
     * a null array throws NullPointerException.
     */
    public static boolean contains(int[] array, int value)
    {
        for (int element : array)
        {
            if (element == value)
            {
                return true;
            }
        }
        return false;
    }
    
    // Disabled, focused, pressed and default colours of a themed control.
    public static ColorStateList createColorStateList(Context context, int baseColor)
    {
        // ColorStateList picks the first state set that matches, so the order matters: disabled
        // wins over focused and pressed, and the empty set in last place acts as the default.
        int[] colors = new int[4];
        int highlightColor = ThemeColors.getThemeAttrColor(context, R.attr.colorControlHighlight);
        colors[0] = ThemeColors.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        // Focused and pressed both use the theme highlight colour composited over the base colour.
        colors[1] = ColorUtils.compositeColors(highlightColor, baseColor);
        colors[2] = ColorUtils.compositeColors(highlightColor, baseColor);
        colors[3] = baseColor;
        return new ColorStateList(new int[][] {
                ThemeColors.DISABLED_STATE_SET,
                ThemeColors.FOCUSED_STATE_SET,
                ThemeColors.PRESSED_STATE_SET,
                ThemeColors.EMPTY_STATE_SET
            }, colors);
    }

    /**
     * Builds a three-layer progress drawable: layer 0 is the background, layer 1 the secondary
     * progress and layer 2 the progress, each tagged with the matching platform id.
     */
    public static LayerDrawable createProgressDrawable(ResourceManagerInternal resourceManager, Context context, int dimenId)
    {
        int starSize = context.getResources().getDimensionPixelSize(dimenId);
        Drawable star = resourceManager.getDrawable(context, 2131165288);
        Drawable halfStar = resourceManager.getDrawable(context, 2131165289);
        BitmapDrawable tiledStar;
        BitmapDrawable starBitmap;
        Drawable halfStarLayer;
        // A BitmapDrawable of exactly the right size is reused; anything else is drawn into a new
        // ARGB_8888 bitmap of starSize by starSize.
        if ((star instanceof BitmapDrawable) && star.getIntrinsicWidth() == starSize && star.getIntrinsicHeight() == starSize)
        {
            starBitmap = (BitmapDrawable)star;
            // The progress layer gets its own BitmapDrawable over the same bitmap, so the
            // horizontal repeat set below applies only to it and not to the background layer.
            android.graphics.drawable.Drawable tiledCopy = new BitmapDrawable(starBitmap.getBitmap());
            tiledStar = (BitmapDrawable)tiledCopy;
        } else
        {
            Bitmap starImage = Bitmap.createBitmap(starSize, starSize, android.graphics.Bitmap.Config.ARGB_8888);
            Canvas starCanvas = new Canvas(starImage);
            star.setBounds(0, 0, starSize, starSize);
            star.draw(starCanvas);
            starBitmap = new BitmapDrawable(starImage);
            tiledStar = new BitmapDrawable(starImage);
        }
        // REPEAT on the x axis tiles one star across the width of the progress layer instead of
        // stretching it.
        tiledStar.setTileModeX(Shader.TileMode.REPEAT);
        if ((halfStar instanceof BitmapDrawable) && halfStar.getIntrinsicWidth() == starSize && halfStar.getIntrinsicHeight() == starSize)
        {
            halfStarLayer = (BitmapDrawable)halfStar;
        } else
        {
            Bitmap halfStarImage = Bitmap.createBitmap(starSize, starSize, android.graphics.Bitmap.Config.ARGB_8888);
            Canvas halfStarCanvas = new Canvas(halfStarImage);
            halfStar.setBounds(0, 0, starSize, starSize);
            halfStar.draw(halfStarCanvas);
            halfStarLayer = new BitmapDrawable(halfStarImage);
        }
        LayerDrawable layers = new LayerDrawable(new Drawable[] {
            starBitmap, halfStarLayer, tiledStar
        });
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.secondaryProgress);
        layers.setId(2, android.R.id.progress);
        return layers;
    }

    /**
     * A null mode falls back to SRC_IN; mutate() gives the drawable its own state, so the colour
     * filter does not spread to other drawables sharing the same resource.
     */
    public static void applyTint(Drawable drawable, int color, PorterDuff.Mode mode)
    {
        if (mode == null)
        {
            mode = PorterDuff.Mode.SRC_IN;
        }
        drawable.mutate().setColorFilter(ResourceManagerInternal.getPorterDuffColorFilter(color, mode));
    }
    
    @Override
    public Object get()
    {
        // Four slots are resolved now through their LazyProvider; the encoder and events slots are
        // wrapped in new LazyProvider objects and passed on without being resolved.
        Object settings = ((LazyProvider)queueProvider).get();
        LazyProvider encoder = new LazyProvider((InstanceProvider)encoderProvider);
        Object delegate = ((LazyProvider)transportName).get();
        LazyProvider events = new LazyProvider((LazyProvider)eventMillis);
        Object monitor = ((LazyProvider)uptimeMillis).get();
        Object store = ((LazyProvider)autoMetadata).get();
        return new ServiceBundle((ServiceSettings)settings, encoder, (ServiceDelegate)delegate, events, (ServiceMonitor)monitor, (ServiceStore)store);
    }

    /**
     * autoMetadata must already hold a HashMap; a null slot throws IllegalStateException, and a
     * duplicate key replaces the earlier value.
     */
    public void putAutoMetadata(String key, String value)
    {
        HashMap metadata = (HashMap)autoMetadata;
        if (metadata == null) {
            throw new IllegalStateException("Property \"autoMetadata\" has not been set");
        } else {
            metadata.put(key, value);
            return;
        }
    }

    public EventRecord build()
    {
        // Collects the name of every unset required slot, then fails once with all of them, e.g. a
        // null transportName and encoderProvider give Missing required properties: transportName
        // encodedPayload.
        String missing = "";
        if ((String)transportName == null)
        {
            missing = missing + " transportName";
        }
        if ((EncodedData)encoderProvider == null)
        {
            missing = missing + " encodedPayload";
        }
        if ((Long)eventMillis == null)
        {
            missing = TextFormatter.concat(missing, " eventMillis");
        }
        if ((Long)uptimeMillis == null)
        {
            missing = TextFormatter.concat(missing, " uptimeMillis");
        }
        if ((HashMap)autoMetadata == null)
        {
            missing = TextFormatter.concat(missing, " autoMetadata");
        }
        if (!missing.isEmpty())
        {
            throw new IllegalStateException("Missing required properties:" + missing);
        } else
        {
            // queueProvider is not among the checked slots and is passed on as an Integer.
            return new EventRecord((String)transportName, (Integer)queueProvider, (EncodedData)encoderProvider, (Long)eventMillis, (Long)uptimeMillis, (HashMap)autoMetadata);
        }
    }

    /**
     * Maps a drawable id to its tint list. It tests fixed ids first, then the id arrays held in
     * encoderProvider, uptimeMillis and autoMetadata, and returns null when nothing matches. Those
     * arrays must be set before this is called.
     */
    public ColorStateList getTintColor(Context context, int drawableId)
    {
        if (drawableId == 2131165245)
        {
            return AppCompatResources.getColorStateList(context, 2131034133);
        }
        if (drawableId == 2131165291)
        {
            return AppCompatResources.getColorStateList(context, 2131034136);
        }
        if (drawableId == 2131165290)
        {
            int states[][] = new int[3][];
            int colors[] = new int[3];
            ColorStateList thumbColors = ThemeColors.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
            // A stateful thumb list supplies its own disabled and default colours; otherwise both
            // come from the colorSwitchThumbNormal attribute, and the checked state always uses
            // colorControlActivated.
            if (thumbColors != null && thumbColors.isStateful())
            {
                states[0] = ThemeColors.DISABLED_STATE_SET;
                colors[0] = thumbColors.getColorForState(states[0], 0);
                states[1] = ThemeColors.CHECKED_STATE_SET;
                colors[1] = ThemeColors.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = ThemeColors.EMPTY_STATE_SET;
                colors[2] = thumbColors.getDefaultColor();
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
        if (drawableId == 2131165233)
        {
            return createColorStateList(context, ThemeColors.getThemeAttrColor(context, R.attr.colorButtonNormal));
        }
        if (drawableId == 2131165227)
        {
            return createColorStateList(context, 0);
        }
        if (drawableId == 2131165232)
        {
            return createColorStateList(context, ThemeColors.getThemeAttrColor(context, R.attr.colorAccent));
        }
        if (drawableId == 2131165286 || drawableId == 2131165287)
        {
            return AppCompatResources.getColorStateList(context, 2131034135);
        }
        // These array lookups run only when none of the single ids above matched, so an id listed
        // both here and above takes the earlier result.
        if (contains((int[]) encoderProvider, drawableId))
        {
            return ThemeColors.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
        }
        if (contains((int[]) uptimeMillis, drawableId))
        {
            return AppCompatResources.getColorStateList(context, 2131034132);
        }
        if (contains((int[]) autoMetadata, drawableId))
        {
            return AppCompatResources.getColorStateList(context, 2131034131);
        }
        if (drawableId == 2131165283)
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
            // The transaction runs on a new thread, so onSyncResult returns to its caller straight
            // away.
            new Thread(new ClearCacheTransaction(4, this)).start();
        }
    }

    public ServiceProvider() {}
}
