// Stand-in for the PDF viewer library (not served here): it renders nothing. load() reads the
// document from the app's assets, so a missing one fails, and names the shown document in the
// view's content description.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.IOException;
import java.io.InputStream;

public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public class Configurator {
        private final String assetName;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator pageFitPolicy(FitPolicy pageFitPolicy) {
            return this;
        }

        public void load() {
            try (InputStream document = getContext().getAssets().open(assetName)) {
                if (document.read() < 0) {
                    throw new IOException(assetName + " is empty");
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot open " + assetName, e);
            }
            setContentDescription(assetName);
        }
    }
}
