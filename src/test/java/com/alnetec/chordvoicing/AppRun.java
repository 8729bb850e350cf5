package com.alnetec.chordvoicing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test helpers: the app started as a fresh process starts it, and the page side of its screens. */
class AppRun {

    /** What the synth is sent, as "on CHANNEL KEY", "off CHANNEL" and "program CHANNEL PROGRAM". */
    static class RecordingSynth extends FluidSynth {
        final List<String> calls = new ArrayList<>();

        @Override
        public void noteOn(int chan, int midi_num, int veloc) {
            record("on " + chan + " " + midi_num);
            super.noteOn(chan, midi_num, veloc);
        }

        @Override
        public void allNoteOff(int chan) {
            record("off " + chan);
            super.allNoteOff(chan);
        }

        @Override
        public boolean programChange(int chan, int program) {
            record("program " + chan + " " + program);
            return super.programChange(chan, program);
        }

        private void record(String call) {
            // The synth's constructor already sends calls, before this class's fields are set.
            if (calls != null) {
                calls.add(call);
            }
        }
    }

    static ActivityController<MainActivity> launchMain() {
        // A new process starts with the spelling flag at its declared value.
        MainActivity.NOTE_FLAG = "sharp";
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static MainActivity startMain() {
        return launchMain().get();
    }

    /** Opens the drawer at once, as a user's swipe does. */
    static void openDrawer(MainActivity main) {
        main.drawerHandler.drawer.openDrawer(GravityCompat.START, false);
        idle();
    }

    static RecordingSynth recordSynth() {
        RecordingSynth synth = new RecordingSynth();
        MainActivity.FLUID_SYNTH = synth;
        return synth;
    }

    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PageShadow pageShadow(Activity screen) {
        return Shadow.extract(screen.findViewById(R.id.mainView));
    }

    /** The object that the screen hands its page as "Android". */
    static Object page(Activity screen) {
        return pageShadow(screen).getJavascriptInterface("Android");
    }

    /** Calls loadPage as the page does once loaded, and returns the scripts the screen sends back. */
    static List<String> loadPage(Activity screen) {
        call(page(screen), "loadPage");
        idle();
        return pageShadow(screen).scripts;
    }

    /** Calls a method as a page can: a public one marked @JavascriptInterface. */
    static void call(Object page, String method, Object... args) {
        try {
            for (Method m : page.getClass().getMethods()) {
                if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                    m.setAccessible(true);
                    m.invoke(page, args);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("the page cannot call " + method);
    }

    private static final Pattern LOAD_SVG =
            Pattern.compile("loadSvg\\('([^']*)', '([^']*)', '([^']*)', (\\d)\\);");

    /** Each loadSvg call as {id, decoded diagram, title}. */
    static List<String[]> diagrams(List<String> scripts) {
        List<String[]> out = new ArrayList<>();
        for (String script : scripts) {
            Matcher m = LOAD_SVG.matcher(script);
            if (m.find()) {
                String svg = new String(Base64.decode(m.group(2), Base64.DEFAULT), StandardCharsets.UTF_8);
                out.add(new String[]{m.group(1), svg, m.group(3)});
            }
        }
        return out;
    }

    private static final Pattern FRET_LABEL = Pattern.compile("class=\"fret_num\"[^>]*>([^<]*)<");

    /** The fret label of a diagram, or "open" where it has none. */
    static String fretLabel(String svg) {
        Matcher m = FRET_LABEL.matcher(svg);
        return m.find() ? m.group(1).trim() : "open";
    }
}
