package com.galvador.bakerdroid.ErrorHandling;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.galvador.bakerdroid.Utils.UIThreadExecutor;

/**
 * The class which provides convenient methods for quick error throwing.
 */
public final class ErrorHelper
{

    /**
     * A shared listener that simply closes the dialog, used by the single OK button.
     */
    private static DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.cancel();
        }
    };


    private ErrorHelper()
    {
    }

    /**
     * This method throws a short-lived Toast on the screen with the desired content for the user to read.
     *
     * @param context context in which we want to invoke the Toast
     * @param msg     the message to show
     */
    public static void throwErrorToast(final Context context, final String msg)
    {
        // The Toast is posted to the UI thread, so this method can be called from any thread.
        UIThreadExecutor.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This method shows a non-cancelable error dialog to the user.
     *
     * @param context a context in which the dialog shall appear
     * @param msgId   the string's resource id
     */
    public static void throwError(final Context context, final int msgId)
    {
        UIThreadExecutor.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog.Builder adb = new AlertDialog.Builder(context);
                buildDialog(adb);
                adb.setMessage(msgId);
                adb.create().show();
            }
        });
    }

    /**
     * This method is useful when in need to quickly throw a Toast from thread's context.
     * Uses throwErrorToast method as well.
     *
     * @param context a context needed for Toast to appear.
     * @param msg     the message to show
     */
    public static void throwErrorFromThread(Context context, String msg)
    {
        // throwErrorToast posts the Toast to the UI thread, so the calling thread needs no Looper
        // of its own and goes on at once.
        throwErrorToast(context, msg);
    }

    /**
     * The exception's message, or its type when it has no message, so a failure never shows as
     * empty text.
     *
     * @param e the exception to describe
     * @return text to show the user
     */
    public static String messageOf(Exception e)
    {
        String msg = e.getMessage();
        return msg != null && msg.length() > 0 ? msg : e.toString();
    }

    private static void buildDialog(AlertDialog.Builder adb)
    {
        // The dialog cannot be dismissed with back or by tapping outside it, so only OK closes it.
        adb.setCancelable(false);
        adb.setIcon(android.R.drawable.stat_notify_error);
        adb.setTitle("Uwaga!");
        adb.setPositiveButton("OK", cancelListener);
    }

}
