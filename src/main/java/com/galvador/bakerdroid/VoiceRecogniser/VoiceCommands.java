/*
 * Sets up a Polish SpeechRecognizer and maps the recogniser's candidate phrases to action strings
 * for the caller. initListener must run before startListener, since startListener uses the
 * recogniser it creates; getListener returns null until then. executeCommands stores the
 * candidates in a static field shared by every instance and tests them against fixed word lists in
 * a set order, recording a spoken number for getWybranaPozycja.
 */
package com.galvador.bakerdroid.VoiceRecogniser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

public class VoiceCommands {
    /**
     * Static, so the latest executeCommands call on any instance decides what checkCommands sees.
     */
    private static ArrayList<String> matches;
    private static final ArrayList<String> COMMANDS_DOWN = new ArrayList<String>() {
        {add("dalej");add("następny");add("Niżej");add("niżej");add("Dalej");add("Następny");}
    };
    private static final ArrayList<String> COMMANDS_UP = new ArrayList<String>() {
        {add("poprzedni");add("Poprzedni");add("Wyżej");add("wyżej");}
    };
    private static final ArrayList<String> COMMANDS_BACK = new ArrayList<String>() {
        {add("wróć");add("Wróć");}
    };
    private static final ArrayList<String> COMMANDS_ENTER = new ArrayList<String>() {
        {add("wybierz");add("Wybierz");}
    };
    private static final ArrayList<String> COMMANDS_YES = new ArrayList<String>() {
        {add("tak");add("Tak");}
    };
    private static final ArrayList<String> COMMANDS_NO = new ArrayList<String>() {
        {add("nie");add("Nie");}
    };
    private static final ArrayList<String> COMMANDS_CONFIRM = new ArrayList<String>() {
        {add("Zatwierdź");add("zatwierdź");}
    };
    private static final ArrayList<String> COMMANDS_SCALE = new ArrayList<String>() {
        {add("Dodaj");add("dodaj");add("Zważ");add("zważ");}
    };
    private Intent recognizerIntent;
    private SpeechRecognizer speech;
    private int wybranaPozycja;
    private boolean exit = false;
    private boolean deletePoint = false;

    private static boolean checkCommands(ArrayList<String> commands){
        // True when any candidate equals any listed word exactly; matching is case-sensitive and
        // whole-string, hence both cases are listed, and "dalej proszę" does not match.
        return !Collections.disjoint(matches, commands);
    }

    public int getWybranaPozycja() {
        return wybranaPozycja;
    }

    /**
     * Takes the first all-digit candidate, e.g. ["trzy", "3"] sets wybranaPozycja to 3; a digit
     * string beyond int range makes parseInt throw.
     */
    private boolean checkNumber(ArrayList<String> matches){
        for (String value : matches) {
            if (TextUtils.isDigitsOnly(value)) {
                wybranaPozycja = Integer.parseInt(value);
                return true;
            }
        }
        return false;
    }

    public String executeCommands(ArrayList<String> matches, Activity activity) {
        VoiceCommands.matches = matches;
        // Order sets priority: ["2", "dalej"] returns "down" because navigation words are checked
        // before numbers. While exit is true, every call returns "nothing".
        if(!exit) {
            if (checkCommands(COMMANDS_DOWN)) {
                return "down";
            } else if (checkCommands(COMMANDS_UP)) {
                return "up";
            } else if (checkCommands(COMMANDS_BACK)) {
                // Back is the only command acted on here, through the activity, before its string
                // is returned.
                activity.onBackPressed();
                return "back";
            } else if (checkNumber(matches)) {
                return "enter";
            }else if(checkCommands(COMMANDS_CONFIRM)){
                return "confirm";
            }else if(checkCommands(COMMANDS_SCALE)){
                return "scale";
            }
        }
        return "nothing";
    }


    public void initListener(Context context , RecognitionListener listener){
        speech = SpeechRecognizer.createSpeechRecognizer(context);
        speech.setRecognitionListener(listener);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                "pl");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                context.getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

        // Requests at most three candidate phrases and speech of at least 1500 ms.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 1500);

    }
    public SpeechRecognizer getListener(){
        return speech;
    }
    public void startListener(){
        speech.startListening(recognizerIntent);
    }
}
