/*
 * Tests the first start under native graphics, so drawing into a bitmap gives real pixels. One
 * test checks About's styled quote and source text, its five images, its hidden ad and back
 * button, and both of its buttons. Another pages the Instruction pager and samples the indicator's
 * pixels. The third walks the profile form: the missing-name dialog, the letter filter, day limits
 * per month and leap year, the avatar buttons, and the saved settings string.
 */
package com.lanmebex.grace.pythagorassquare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmebex.grace.pythagorassquare.activity.AboutAppActivity;
import com.lanmebex.grace.pythagorassquare.activity.InstructionActivity;
import com.lanmebex.grace.pythagorassquare.activity.MatrixActivity;
import com.lanmebex.grace.pythagorassquare.activity.ProfileActivity;
import com.lanmebex.grace.pythagorassquare.widget.CirclePageIndicator;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first start's About, Instruction and profile form.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstStartTest extends AppTest {

    @Test
    public void aboutShowsItsTextsAndImagesAndStartsTheProfile() throws Exception {
        final AboutAppActivity about = launch();

        String quote = about.getString(R.string.about_app_activity__tv_quote);
        Spanned quoteText = (Spanned) ((TextView) about.findViewById(R.id.tvQuote)).getText();
        StyleSpan quoteSpan = quoteText.getSpans(0, quoteText.length(), StyleSpan.class)[0];
        // The quote's first bold or italic span must end just after the closing guillemet of the
        // quote string.
        assertEquals(quote.indexOf('»') + 1, quoteText.getSpanEnd(quoteSpan));
        Spanned sourceText = (Spanned) ((TextView) about.findViewById(R.id.tvContent3)).getText();
        assertEquals(1, sourceText.getSpans(0, sourceText.length(), StyleSpan.class).length);

        final int[] images = {R.id.ivPythagoras, R.id.ivEgypt, R.id.ivBabylon, R.id.ivIndia, R.id.ivHomeland};
        // Polls until every image has a drawable, since the images are loaded off the main thread.
        idleUntil(() -> {
            for (int id : images) {
                if (((ImageView) about.findViewById(id)).getDrawable() == null) return false;
            }
            return true;
        });
        for (int id : images) {
            assertNotNull(((ImageView) about.findViewById(id)).getDrawable());
        }
        assertEquals(View.GONE, about.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.ibBack).getVisibility());

        about.findViewById(R.id.btnInstruction).performClick();
        // getNextStartedActivity removes this intent from the queue, so the later next(about)
        // reads the profile's intent instead.
        assertEquals(InstructionActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.btnStart).performClick();
        assertTrue(next(about) instanceof ProfileActivity);
        // About finishes once it starts the profile form.
        assertTrue(about.isFinishing());
    }

    @Test
    public void instructionCaptionAndIndicatorFollowThePage() {
        AboutAppActivity about = launch();
        about.findViewById(R.id.btnInstruction).performClick();
        InstructionActivity instruction = next(about);
        ViewPager pager = instruction.findViewById(R.id.instructionViewPager);
        TextView caption = instruction.findViewById(R.id.tvInstructionContent);
        CirclePageIndicator indicator = instruction.findViewById(R.id.circlePageIndicator);

        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(instruction.getString(R.string.instruction_activity__tv_content_1), caption.getText().toString());
        // The colour at circle 0 while page 0 is selected, which is the filled look.
        int firstPageLook = circleCentre(indicator, 0);
        pager.setCurrentItem(3, false);
        assertEquals(instruction.getString(R.string.instruction_activity__tv_content_4), caption.getText().toString());
        // After page 3 is selected, its circle must look the way circle 0 did and circle 0 must
        // change, so exactly the filled circle moved.
        assertEquals(firstPageLook, circleCentre(indicator, 3));
        assertTrue(firstPageLook != circleCentre(indicator, 0));

        instruction.findViewById(R.id.ibBack).performClick();
        assertTrue(instruction.isFinishing());
    }

    /** The colour in the middle of the indicator's circle for the page. */
    private int circleCentre(CirclePageIndicator indicator, int page) {
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        float step = 16 * indicator.getResources().getDisplayMetrics().density;
        // Uses the indicator's 16 dp spacing centred on page 2, which assumes five pages: page 0
        // is sampled at width/2 − 32 dp and page 4 at width/2 + 32 dp.
        return bitmap.getPixel((int) (indicator.getWidth() / 2f + step * (page - 2)), indicator.getHeight() / 2);
    }

    @Test
    public void profileFormKeepsLettersFollowsTheCalendarAndSavesTheProfile() throws Exception {
        AboutAppActivity about = launch();
        about.findViewById(R.id.btnStart).performClick();
        ProfileActivity profile = next(about);
        EditText name = profile.findViewById(R.id.etUserName);
        NumberPicker day = profile.findViewById(R.id.npDay);
        NumberPicker month = profile.findViewById(R.id.npMonth);
        NumberPicker year = profile.findViewById(R.id.npYear);

        // With the name still empty, the tap opens the name dialog.
        profile.findViewById(R.id.btnGenerateMatrix).performClick();
        idle();
        assertNotNull(profile.getFragmentManager().findFragmentByTag("enter_user_name_dialog"));

        name.setText("Ann1e Мария");
        // The digit and the space are dropped while Latin and Cyrillic letters stay.
        assertEquals("AnneМария", name.getText().toString());

        // The year picker counts from 1900, so 100 is 2000; months count from 1, so 2 is February.
        pick(year, 2000 - 1900);
        pick(month, 2);
        // 2000 is a leap year, so February has 29 days; 2001 gives 28, and April gives 30.
        assertEquals(29, day.getMaxValue());
        pick(year, 2001 - 1900);
        assertEquals(28, day.getMaxValue());
        pick(month, 4);
        assertEquals(30, day.getMaxValue());
        pick(day, 17);

        View previous = profile.findViewById(R.id.ibPreviousAvatar);
        View nextAvatar = profile.findViewById(R.id.ibNextAvatar);
        // From the first avatar, previous is off. Four taps reach the fifth, where next turns off,
        // and one tap back lands on the fourth, the green one.
        assertFalse(previous.isEnabled());
        for (int i = 0; i < 4; i++) {
            nextAvatar.performClick();
        }
        assertFalse(nextAvatar.isEnabled());
        assertTrue(previous.isEnabled());
        previous.performClick();
        assertTrue(nextAvatar.isEnabled());

        profile.findViewById(R.id.btnGenerateMatrix).performClick();
        // Settings are name, day/month/year and the avatar's mipmap id, separated by spaces.
        assertEquals("AnneМария 17/4/2001 " + R.mipmap.avatar_green, preferences().getString("USER_SETTINGS", null));
        assertFalse(preferences().getBoolean("FIRST_LAUNCH", true));
        assertTrue(next(profile) instanceof MatrixActivity);
    }

    /** Turns the picker to the value as a person's scroll does, telling its listener. */
    static void pick(NumberPicker picker, int value) throws Exception {
        // Calls the picker's private setter with notify set to true, so the change listener fires
        // as it would for a person's scroll.
        Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        setValue.setAccessible(true);
        setValue.invoke(picker, value, true);
    }
}
