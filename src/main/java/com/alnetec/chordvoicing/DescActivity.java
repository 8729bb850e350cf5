/*
 * Shows one of six chord-type description PDFs from the desc asset folder, chosen by radio buttons
 * split across two RadioGroups. Buttons btn_0 to btn_5 share one click listener that loads ma, mi,
 * dim, sus, dom or alt and clears the other group. As a result, only one button appears checked
 * across both rows. The screen opens on btn_0 with ma.pdf and also sets up a banner ad and the
 * navigation drawer.
 */
package com.alnetec.chordvoicing;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;

public class DescActivity extends AppCompatActivity {

    DrawerHandler drawerHandler;
    PDFView pdfView;

    /**
     * The listener treats btn_0..btn_2 as group_1's buttons and btn_3..btn_5 as group_2's,
     * clearing the opposite group on each click.
     */
    RadioGroup group_1, group_2;//RadioGroup for each row

    AdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desc);
        adHelper = new AdHelper(this);
        adHelper.loadAd();
        drawerHandler = new DrawerHandler(this);

        pdfView = findViewById(R.id.pdfView);

        group_1 = findViewById(R.id.group_1);
        group_2 = findViewById(R.id.group_2);

        // clear selection on both groups
        group_1.clearCheck();
        group_2.clearCheck();

        // add onClickListener -> all buttons
        for (int i = 0; i < 6; i++) {
            String idName = "btn_" + i;
            // Ids are looked up by name, so the layout must define btn_0 through btn_5.
            int resId = getResources().getIdentifier(idName, "id", getPackageName());
            RadioButton btn = findViewById(resId);
            btn.setOnClickListener(buttonListener);
        }

        ((RadioButton) findViewById(R.id.btn_0)).setChecked(true);
        pdfView("ma");

    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_0:
                    pdfView("ma");
                    // Buttons in separate RadioGroups never uncheck each other, so the other row
                    // is cleared by hand.
                    group_2.clearCheck();
                    break;
                case R.id.btn_1:
                    pdfView("mi");
                    group_2.clearCheck();
                    break;
                case R.id.btn_2:
                    pdfView("dim");
                    group_2.clearCheck();
                    break;
                case R.id.btn_3:
                    pdfView("sus");
                    group_1.clearCheck();
                    break;
                case R.id.btn_4:
                    pdfView("dom");
                    group_1.clearCheck();
                    break;
                case R.id.btn_5:
                    pdfView("alt");
                    group_1.clearCheck();
                    break;
                default:
                    break;
            }
        }
    };


    // PDF asset path
    void pdfView(String box) {

        // Example: "dom" loads desc/dom.pdf, scaled to fit the view's width.
        String url = "desc/" + box + ".pdf";
        pdfView.fromAsset(url).pageFitPolicy(FitPolicy.WIDTH).load();
    }

}
