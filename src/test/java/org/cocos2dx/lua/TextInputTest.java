/*
 * Opens the text input overlay through EditTextInputManager.show and checks two things. Done sends
 * inputFinish with the text, and Cancel and Back send inputCancel, each closing the overlay; text
 * with special characters keeps it open.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norvolio.games.casino.EditTextInputManager;
import com.valtavik.utils.ClearEditText;

import org.junit.Test;

import java.util.List;

import slot.machines.games.slots.pocket.R;

public class TextInputTest extends AppTestBase {

    private View show(String content, int limit) {
        EditTextInputManager.show("Your name", "Letters and digits only", content, "Name", limit);
        // The overlay is expected as the frame layout's second child, above the GL surface view at
        // index 0.
        return controller.get().getFrameLayout().getChildAt(1);
    }

    private static String text(View overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    @Test
    public void doneSendsTheTextCutToTheLimit() throws Exception {
        launch();
        // A limit of 5 cuts "Lucky Player 7" to "Lucky" before it reaches the field. The labels
        // are read as title, subtitle, content, hint, then the two buttons.
        View overlay = show("Lucky Player 7", 5);
        assertEquals(List.of("Your name", "Letters and digits only", "Lucky", "Name", "Done", "Cancel"),
                List.of(text(overlay, R.id.title), text(overlay, R.id.subtitle), text(overlay, R.id.input),
                        ((TextView) overlay.findViewById(R.id.input)).getHint(), text(overlay, R.id.done), text(overlay, R.id.cancel)));
        overlay.findViewById(R.id.done).performClick();
        assertEquals(List.of("inputFinish(Lucky)"), nativeCalls("input"));
        // One child left means the overlay was removed.
        assertEquals(1, controller.get().getFrameLayout().getChildCount());
    }

    @Test
    public void specialCharactersKeepTheOverlayOpen() throws Exception {
        launch();
        View overlay = show("a<b>", 10);
        overlay.findViewById(R.id.done).performClick();
        // "a<b>" fails the character check, so Done sends nothing and the same overlay stays. The
        // check accepts accented letters, digits and spaces but not an underscore.
        assertEquals(List.of(), nativeCalls("input"));
        assertEquals(overlay, controller.get().getFrameLayout().getChildAt(1));
        ClearEditText input = overlay.findViewById(R.id.input);
        assertTrue(input.checkSpecialCharactersOK("Zoë 42"));
        assertFalse(input.checkSpecialCharactersOK("a_b"));
    }

    @Test
    public void cancelAndBackCancelTheInput() throws Exception {
        AppActivity activity = launch();
        show("x", 10).findViewById(R.id.cancel).performClick();
        show("y", 10);
        // With the overlay open, Back is consumed (true) and cancels it, so unlike in StartTest
        // the activity does not finish.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of("inputCancel()", "inputCancel()"), nativeCalls("input"));
        assertEquals(1, activity.getFrameLayout().getChildCount());
        assertFalse(activity.isFinishing());
    }
}
