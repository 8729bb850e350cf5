/*
 * JNI side of com.alnetec.chordvoicing.FluidSynth over the FluidSynth library: one synth per
 * process, driven by the natives that the app calls.
 */
#include <jni.h>
#include <fluidsynth.h>

static fluid_settings_t *settings;
static fluid_synth_t *synth;
static fluid_audio_driver_t *driver;

JNIEXPORT void JNICALL
Java_com_alnetec_chordvoicing_FluidSynth_init(JNIEnv *env, jobject obj, jstring path) {
    if (driver) delete_fluid_audio_driver(driver);
    if (synth) delete_fluid_synth(synth);
    if (settings) delete_fluid_settings(settings);
    settings = new_fluid_settings();
    synth = new_fluid_synth(settings);
    const char *sf2 = (*env)->GetStringUTFChars(env, path, NULL);
    fluid_synth_sfload(synth, sf2, 1);
    (*env)->ReleaseStringUTFChars(env, path, sf2);
    /* Where no sound device opens this is NULL, and the synth goes on without one. */
    driver = new_fluid_audio_driver(settings, synth);
}

JNIEXPORT void JNICALL
Java_com_alnetec_chordvoicing_FluidSynth_changeMasterVol(JNIEnv *env, jobject obj, jfloat gain) {
    fluid_synth_set_gain(synth, gain);
}

JNIEXPORT void JNICALL
Java_com_alnetec_chordvoicing_FluidSynth_noteOn(JNIEnv *env, jobject obj, jint chan, jint key, jint vel) {
    fluid_synth_noteon(synth, chan, key, vel);
}

JNIEXPORT void JNICALL
Java_com_alnetec_chordvoicing_FluidSynth_allNoteOff(JNIEnv *env, jobject obj, jint chan) {
    fluid_synth_all_notes_off(synth, chan);
}

JNIEXPORT jboolean JNICALL
Java_com_alnetec_chordvoicing_FluidSynth_programChange(JNIEnv *env, jobject obj, jint chan, jint program) {
    return fluid_synth_program_change(synth, chan, program) == FLUID_OK;
}
