/*
 * Static factories that build AlertDialog.Builder objects for the game's screens, so callers can
 * still adjust a builder before creating and showing the dialog. The message dialogs set a title,
 * the system info icon, a message and one to three buttons, with an optional cancel listener. The
 * HTML variants first turn the message, and optionally the title, into Spanned text. The layout
 * variants set a layout resource as the dialog body. The loading dialogs have no buttons and are
 * mostly non-cancelable, so the caller must dismiss them.
 */
package com.alvabex.fantasyracing.activities.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.text.Html;
import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;

import com.alvabex.fantasyracing.R;

public final class DialogBuilderUtil {

    /**
     * Shared no-op click listener for buttons that need no action. An AlertDialog button still
     * dismisses the dialog after its listener runs, so passing this gives a plain close button.
     */
    public static OnClickListener bdDefaultListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * Shared no-op cancel listener, for callers that must pass a listener but need no reaction to
     * back-press or outside-touch cancellation.
     */
    public static OnCancelListener bdDefaultCancelListener = new OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    };

    /**
     * The layout is inflated only when the dialog is created, so its views can be looked up only
     * on the built dialog and not on this builder.
     */
    public static AlertDialog.Builder creerBoiteDialogue(int resLayoutId, Context context, String titre,
                                                         String texteOK, String texteKO, OnClickListener clickListenerOui, OnClickListener clickListenerNon, OnCancelListener cancelListener) {
        return new AlertDialog.Builder(context).setView(resLayoutId)
                .setTitle(titre).setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(texteOK, clickListenerOui)
                .setNegativeButton(texteKO, clickListenerNon)
                .setOnCancelListener(cancelListener);
    }

    /**
     * Two-button message dialog. Cancelling with back or an outside touch calls cancelListener,
     * not clickListenerNon.
     */
    public static AlertDialog.Builder creerBoiteDialogue(Context context, String titre, String message,
                                                         String texteOK, String texteKO, OnClickListener clickListenerOui, OnClickListener clickListenerNon, OnCancelListener cancelListener) {
        return new AlertDialog.Builder(context).setTitle(titre).setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(texteOK, clickListenerOui)
                .setNegativeButton(texteKO, clickListenerNon)
                .setOnCancelListener(cancelListener);
    }

    /**
     * Single-button variant that stays cancelable, so cancelListener covers the way out that does
     * not go through the button.
     */
    public static AlertDialog.Builder creerBoiteDialogue(Context context, String titre, String message,
                                                         String texteOK, OnClickListener clickListenerOui, OnCancelListener cancelListener) {
        return new AlertDialog.Builder(context).setTitle(titre).setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(texteOK, clickListenerOui)
                .setOnCancelListener(cancelListener);
    }

    /**
     * With setCancelable(false), back and outside touches do nothing, so the positive button is
     * the only way to close the dialog.
     */
    public static AlertDialog.Builder creerBoiteDialogue(Context context, String titre, String message, String texteOK, OnClickListener clickListenerOui) {
        return new AlertDialog.Builder(context).setTitle(titre).setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(texteOK, clickListenerOui)
                .setCancelable(false);
    }

    public static AlertDialog.Builder creerBoiteDialogueHTML(Context context, String titre, String message,
                                                             String texteOK, OnClickListener clickListenerOui, OnCancelListener cancelListener, Html.ImageGetter htmlImageGetter) {
        // Passing false keeps the title as plain text and parses only the message as HTML.
        return creerBoiteDialogueHTML(context, titre, false, message, texteOK, clickListenerOui, cancelListener, htmlImageGetter);
    }

    public static AlertDialog.Builder creerBoiteDialogueHTML(Context context, String titre, boolean titreHtml, String message,
                                                             String texteOK, OnClickListener clickListenerOui, OnCancelListener cancelListener, Html.ImageGetter htmlImageGetter) {
        // FROM_HTML_MODE_COMPACT separates block elements with a single line break. When a getter
        // is given, it supplies the drawables for img tags; otherwise the overload without one is
        // used.
        Spanned html = htmlImageGetter != null ? Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT, htmlImageGetter, null) : Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT);
        Spanned htmlTitre = null;
        // The title is parsed only when the flag is set. Otherwise htmlTitre stays null and is
        // never used below.
        if (titreHtml) {
            htmlTitre = htmlImageGetter != null ? Html.fromHtml(titre, Html.FROM_HTML_MODE_COMPACT, htmlImageGetter, null) : Html.fromHtml(titre, Html.FROM_HTML_MODE_COMPACT);
        }

        // The ternary yields either the raw String or the parsed Spanned. Both are CharSequence,
        // so the same setTitle call takes either.
        return new AlertDialog.Builder(context).setTitle(!titreHtml ? titre : htmlTitre).setMessage(html)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(texteOK, clickListenerOui)
                .setOnCancelListener(cancelListener);
    }

    /**
     * Three-button HTML variant that parses its text the same way as the single-button one above,
     * with separate listeners for the positive, neutral and negative buttons.
     */
    public static AlertDialog.Builder creerBoiteDialogueHTML(Context context, String titre, boolean titreHtml, String messageHTML,
                                                             String texteOK, String texteNeutre, String texteKO,
                                                             OnClickListener clickListenerOui, OnClickListener clickListenerNeutre, OnClickListener clickListenerNon,
                                                             OnCancelListener cancelListener, Html.ImageGetter htmlImageGetter) {
        String titreTexte = titre;
        Spanned html = htmlImageGetter != null ? Html.fromHtml(messageHTML, Html.FROM_HTML_MODE_COMPACT, htmlImageGetter, null) : Html.fromHtml(messageHTML, Html.FROM_HTML_MODE_COMPACT);
        Spanned htmlTitre = null;
        if (titreHtml) {
            htmlTitre = htmlImageGetter != null ? Html.fromHtml(titre, Html.FROM_HTML_MODE_COMPACT, htmlImageGetter, null) : Html.fromHtml(titre, Html.FROM_HTML_MODE_COMPACT);
        }

        return new AlertDialog.Builder(context).setTitle(!titreHtml ? titreTexte : htmlTitre).setMessage(html)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(texteOK, clickListenerOui)
                .setNeutralButton(texteNeutre, clickListenerNeutre)
                .setNegativeButton(texteKO, clickListenerNon)
                .setOnCancelListener(cancelListener);
    }

    /**
     * Plain-text three-button dialog with no cancel listener. The builder stays cancelable, so
     * back dismisses it without calling any of the three listeners.
     */
    public static AlertDialog.Builder creerBoiteDialogue(Context context, String titre, String message, String texteOK, String texteKO, String texteNeutre, OnClickListener clickListenerOui, OnClickListener clickListenerNon, OnClickListener clickListenerNeutre) {
        return new AlertDialog.Builder(context).setTitle(titre).setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(texteOK, clickListenerOui)
                .setNegativeButton(texteKO, clickListenerNon)
                .setNeutralButton(texteNeutre, clickListenerNeutre);
    }

    /**
     * Loading dialog with no title or buttons. Because it cannot be cancelled, the code that shows
     * it must dismiss it.
     */
    public static AlertDialog.Builder creerBoiteDialogueChargement(Context context) {
        return new AlertDialog.Builder(context).setView(R.layout.boitedialogue_chargement).setCancelable(false);
    }

    public static AlertDialog.Builder creerBoiteDialogueChargementAvecDetails(Context context, boolean cancelable, OnCancelListener onCancelListener) {
        // The listener fires only if cancelable is true, since a non-cancelable dialog is never
        // cancelled.
        return new AlertDialog.Builder(context).setView(R.layout.boitedialogue_chargement_avec_details).setCancelable(cancelable).setOnCancelListener(onCancelListener);
    }

    public static AlertDialog.Builder creerBoiteDialogueChargementPartie(Context context) {
        // Non-cancelable loading dialog with its own layout, closed only by the caller.
        return new AlertDialog.Builder(context).setView(R.layout.boitedialogue_chargement_partie).setCancelable(false);
    }

    /**
     * Layout dialog with one button that can also be closed with back or an outside touch.
     */
    public static AlertDialog.Builder creerBoiteDialogueDetailsPartie(Context context, String texteOK, OnClickListener clickListenerOui) {
        return new AlertDialog.Builder(context).setView(R.layout.boitedialogue_details_partie)
                .setPositiveButton(texteOK, clickListenerOui).setCancelable(true);
    }

    /**
     * Built the same way as the details dialog, with a different layout.
     */
    public static AlertDialog.Builder creerBoiteDialogueClassementPartie(Context context, String texteOK, OnClickListener clickListenerOui) {
        return new AlertDialog.Builder(context).setView(R.layout.boitedialogue_classement_partie)
                .setPositiveButton(texteOK, clickListenerOui).setCancelable(true);
    }

    /**
     * Built the same way as the details dialog, with the player points layout.
     */
    public static AlertDialog.Builder createBoiteDialoguePointsJoueur(Context context, String texteOK, OnClickListener clickListenerOui) {
        return new AlertDialog.Builder(context).setView(R.layout.boitedialogue_points_joueur)
                .setPositiveButton(texteOK, clickListenerOui).setCancelable(true);

    }

}
