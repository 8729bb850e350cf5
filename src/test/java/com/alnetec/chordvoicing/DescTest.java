/*
 * Checks the description screen that the drawer's formula text opens: which PDF each of its six
 * buttons loads, and that its two rows of radio buttons behave as a single choice.
 */
package com.alnetec.chordvoicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DescTest {

    /** The drawer's formula text starts the description screen. */
    private static DescActivity openDescriptions() {
        MainActivity main = AppRun.startMain();
        AppRun.openDrawer(main);
        main.findViewById(R.id.formula).performClick();
        return AppRun.startNext(main, DescActivity.class);
    }

    @Test
    public void formulaTextOpensTheDescriptionsAndEachButtonShowsItsOwnDocument() {
        DescActivity desc = openDescriptions();

        assertTrue(((RadioButton) desc.findViewById(R.id.btn_0)).isChecked());
        // PDFView's load() puts the asset path in the view's content description, so these asserts
        // read the shown document from it; the first button is checked at start and shows the
        // major document.
        assertEquals("desc/ma.pdf", desc.pdfView.getContentDescription());

        String[] documents = {"ma", "mi", "dim", "sus", "dom", "alt"};
        for (int i = 0; i < documents.length; i++) {
            // Buttons are looked up by the names btn_0 to btn_5 so the loop index lines up with
            // the documents array; getIdentifier gives 0 for a name it cannot find.
            int button = desc.getResources().getIdentifier("btn_" + i, "id", desc.getPackageName());
            desc.findViewById(button).performClick();
            assertEquals("desc/" + documents[i] + ".pdf", desc.pdfView.getContentDescription());
        }
    }

    @Test
    public void choosingInOneRowClearsTheOtherRow() {
        DescActivity desc = openDescriptions();
        RadioGroup group1 = desc.findViewById(R.id.group_1);
        RadioGroup group2 = desc.findViewById(R.id.group_2);

        // btn_4 sits in group_2 and btn_2 in group_1; -1 is RadioGroup's value for nothing
        // checked, so each click must clear the other group.
        desc.findViewById(R.id.btn_4).performClick();
        assertEquals(R.id.btn_4, group2.getCheckedRadioButtonId());
        assertEquals(-1, group1.getCheckedRadioButtonId());

        desc.findViewById(R.id.btn_2).performClick();
        assertEquals(R.id.btn_2, group1.getCheckedRadioButtonId());
        assertEquals(-1, group2.getCheckedRadioButtonId());
    }
}
