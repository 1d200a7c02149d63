package com.lanmebex.grace.pythagorassquare.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs a bitmap with the platform's RenderScript blur intrinsic.
 */
public class RenderScriptBlur {

    /**
     * @param radius            1 to 25, as the intrinsic takes it.
     * @param canReuseInBitmap  true writes the result into the given bitmap, false into a copy.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap, Activity activity) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);

        RenderScript renderScript = RenderScript.create(activity);
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap,
                Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(bitmap);

        script.destroy();
        output.destroy();
        input.destroy();
        renderScript.destroy();
        return bitmap;
    }
}
