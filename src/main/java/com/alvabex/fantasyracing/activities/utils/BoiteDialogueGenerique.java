/*
 * Drives one popup that is a ConstraintLayout inside the activity's own layout, not a system
 * dialog. The constructor looks up every child view once and wires the close control. Each
 * afficherBoiteDialogue overload then shows the popup and sets it up in one of four button modes:
 * close-only, up to three stacked buttons, yes/no with Runnable callbacks, or yes/no with a raw
 * click listener. Each call rewrites the title, the content, the optional bob panel and the
 * visibility of every button group, so the mode from the previous call is replaced. Runnable
 * callbacks hide the popup first and then run through the activity, which is reached through a
 * WeakReference.
 */
package com.alvabex.fantasyracing.activities.utils;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.moteurgraphique.utils.LocalImageGetter;

import java.lang.ref.WeakReference;

public class BoiteDialogueGenerique {

    /**
     * Read with get() at click time. If the activity has been collected, the Runnable-based
     * buttons do nothing and leave the popup visible, and the raw-listener overload changes
     * nothing at all.
     */
    WeakReference<AppCompatActivity> appCompatActivity;
    /**
     * Root of the popup: every view is looked up inside it, and its visibility alone is the
     * shown/hidden state.
     */
    ConstraintLayout clMenuPopup;

    ConstraintLayout clClosePopup;
    ConstraintLayout clBackground;
    /**
     * Container for the three-button mode; only the three-button overload makes it visible.
     */
    ConstraintLayout clTroisBoutons;
    /**
     * Optional side panel: shown when bobContent is non-null and hidden when it is null. An empty
     * string still shows an empty panel.
     */
    ConstraintLayout clBob;
    ConstraintLayout clYesButton;
    ConstraintLayout clNoButton;

    /**
     * Used only when content is flagged as HTML, to resolve images inside the markup.
     */
    LocalImageGetter htmlImgGetter;

    private final TextView tvTitre;
    private final TextView tvDetails;
    TextView tvBob;
    ConstraintLayout clBouton1;
    ConstraintLayout clBouton2;
    ConstraintLayout clBouton3;
    TextView tvBouton1;
    TextView tvBouton2;
    TextView tvBouton3;
    TextView tvBoutonOui;
    TextView tvBoutonNon;

    public BoiteDialogueGenerique(AppCompatActivity appCompatActivity, ConstraintLayout clMenuPopup) {
        this.appCompatActivity = new WeakReference<>(appCompatActivity);
        this.clMenuPopup = clMenuPopup;

        htmlImgGetter = new LocalImageGetter(appCompatActivity);

        // findViewById returns null for an id missing from the popup layout, and the
        // setOnClickListener calls below would then throw a NullPointerException.
        clClosePopup = (ConstraintLayout) clMenuPopup.findViewById(R.id.menupopup_generique_cl_fermer);
        clBackground = (ConstraintLayout) clMenuPopup.findViewById(R.id.bd_generique_background);

        clTroisBoutons = (ConstraintLayout) clMenuPopup.findViewById(R.id.menupopup_generique_cl_trois_boutons);
        clBob = (ConstraintLayout) clMenuPopup.findViewById(R.id.menupopup_generique_cl_bob);

        clYesButton = (ConstraintLayout) clMenuPopup.findViewById(R.id.menupopup_achat_parch_cl_oui);
        clNoButton = (ConstraintLayout) clMenuPopup.findViewById(R.id.menupopup_achat_parch_cl_non);

        tvTitre = (TextView) clMenuPopup.findViewById(R.id.menupopup_generique_title);
        tvDetails = (TextView) clMenuPopup.findViewById(R.id.menupopup_generique_content);

        tvBob = (TextView) clMenuPopup.findViewById(R.id.menupopup_generique_tv_bob);

        clBouton1 = (ConstraintLayout) clMenuPopup.findViewById(R.id.menupopup_generique_cl_button_1);
        clBouton2 = (ConstraintLayout) clMenuPopup.findViewById(R.id.menupopup_generique_cl_button_2);
        clBouton3 = (ConstraintLayout) clMenuPopup.findViewById(R.id.menupopup_generique_cl_button_3);

        tvBouton1 = (TextView) clMenuPopup.findViewById(R.id.menupopup_generique_tv_bt_1);
        tvBouton2 = (TextView) clMenuPopup.findViewById(R.id.menupopup_generique_tv_bt_2);
        tvBouton3 = (TextView) clMenuPopup.findViewById(R.id.menupopup_generique_tv_bt_3);

        tvBoutonOui = (TextView) clMenuPopup.findViewById(R.id.menupopup_generique_tv_oui);
        tvBoutonNon = (TextView) clMenuPopup.findViewById(R.id.menupopup_generique_tv_non);

        // The close control is visible only in close-only mode, and it hides the whole popup.
        clClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clMenuPopup.setVisibility(View.GONE);
            }
        });

        // Giving the background a listener makes it clickable, so taps on it are consumed instead
        // of reaching views behind the popup, and they don't close it.
        clBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NE RIEN FAIRE
            }
        });
    }

    /**
     * Close-only mode: all answer buttons are hidden, so the popup closes only through the close
     * control or masquerBoiteDialogue. Content is plain text.
     */
    public void afficherBoiteDialogue(String title, String content, String bobContent) {
        clMenuPopup.setVisibility(View.VISIBLE);
        tvTitre.setText(title);
        tvDetails.setText(content);

        clYesButton.setVisibility(View.GONE);
        clNoButton.setVisibility(View.GONE);
        clClosePopup.setVisibility(View.VISIBLE);

        clTroisBoutons.setVisibility(View.GONE);

        if (bobContent == null) {
            clBob.setVisibility(View.GONE);
        } else {
            clBob.setVisibility(View.VISIBLE);

            tvBob.setText(bobContent);
        }
    }

    /**
     * Same as the three-button overload with contentHTML false, so content is shown as plain text.
     */
    public void afficherBoiteDialogue(String title, String content, String bobContent, String txtBt1, String txtBt2, String txtBt3, final Runnable clickListenerBt1, final Runnable clickListenerBt2, final Runnable clickListenerBt3) {
        afficherBoiteDialogue(title, content, false, bobContent, txtBt1, txtBt2, txtBt3, clickListenerBt1, clickListenerBt2, clickListenerBt3);
    }

    /**
     * Three-button mode. The close control is hidden, so one of the buttons has to close the
     * popup. Button 1's label is always set and its visibility is never changed. Buttons 2 and 3
     * lose their label when their text is null.
     */
    public void afficherBoiteDialogue(String title, String content, boolean contentHTML, String bobContent, String txtBt1, String txtBt2, String txtBt3, final Runnable clickListenerBt1, final Runnable clickListenerBt2, final Runnable clickListenerBt3) {
        clMenuPopup.setVisibility(View.VISIBLE);
        tvTitre.setText(title);
        if (contentHTML) {
            // Parses the content as compact HTML, using htmlImgGetter for images and no custom tag
            // handler.
            tvDetails.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
        } else {
            tvDetails.setText(content);
        }

        clYesButton.setVisibility(View.GONE);
        clNoButton.setVisibility(View.GONE);
        clClosePopup.setVisibility(View.GONE);

        clTroisBoutons.setVisibility(View.VISIBLE);
        if (bobContent == null) {
            clBob.setVisibility(View.GONE);
        } else {
            clBob.setVisibility(View.VISIBLE);
            tvBob.setText(bobContent);
        }

        tvBouton1.setText(txtBt1);

        if (clickListenerBt1 != null) {
            clBouton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is hidden before the callback runs. Clicks arrive on the UI
                    // thread, so runOnUiThread runs it at once, and a callback that reopens this
                    // same popup stays shown.
                    AppCompatActivity appCompatActivity = BoiteDialogueGenerique.this.appCompatActivity.get();
                    if (appCompatActivity != null) {
                        BoiteDialogueGenerique.this.masquerBoiteDialogue();
                        appCompatActivity.runOnUiThread(clickListenerBt1);
                    }
                }
            });
        } else {
            // With no callback, button 1 still closes the popup, so the dialog can never be left
            // without a working button.
            clBouton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BoiteDialogueGenerique.this.masquerBoiteDialogue();
                }
            });
        }

        // Only the label's visibility is toggled here; the clBouton2 container is left as it is.
        if (txtBt2 != null) {
            tvBouton2.setVisibility(View.VISIBLE);
            tvBouton2.setText(txtBt2);
        } else {
            tvBouton2.setVisibility(View.GONE);
        }

        if (txtBt3 != null) {
            tvBouton3.setVisibility(View.VISIBLE);
            tvBouton3.setText(txtBt3);
        } else {
            tvBouton3.setVisibility(View.GONE);
        }

        // Listener choice for button 2. With a Runnable, a click hides the popup and runs it. With
        // a label but no Runnable, for example txtBt2 set and clickListenerBt2 null, a click only
        // hides the popup. With neither, the listener is removed.
        if (clickListenerBt2 != null) {
            clBouton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCompatActivity appCompatActivity = BoiteDialogueGenerique.this.appCompatActivity.get();
                    if (appCompatActivity != null) {
                        BoiteDialogueGenerique.this.masquerBoiteDialogue();
                        appCompatActivity.runOnUiThread(clickListenerBt2);
                    }
                }
            });
        } else if (txtBt2 != null) {
            clBouton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BoiteDialogueGenerique.this.masquerBoiteDialogue();
                }
            });
        } else {
            // The same views are reused across calls, so a listener from an earlier call is
            // cleared here rather than left active.
            clBouton2.setOnClickListener(null);
        }

        // Same three-way rule as button 2, keyed on txtBt3 and clickListenerBt3.
        if (clickListenerBt3 != null) {
            clBouton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCompatActivity appCompatActivity = BoiteDialogueGenerique.this.appCompatActivity.get();
                    if (appCompatActivity != null) {
                        BoiteDialogueGenerique.this.masquerBoiteDialogue();
                        appCompatActivity.runOnUiThread(clickListenerBt3);
                    }
                }
            });
        } else if (txtBt3 != null) {
            clBouton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BoiteDialogueGenerique.this.masquerBoiteDialogue();
                }
            });
        } else {
            clBouton3.setOnClickListener(null);
        }
    }

    /**
     * Yes/no mode with Runnable callbacks. The close control and the three-button group are
     * hidden. Yes is always labelled and falls back to just closing. No follows the same three-way
     * rule as buttons 2 and 3.
     */
    public void afficherBoiteDialogue(String title, String content, boolean contentHTML, String bobContent, String txtBoutonOui, String txtBoutonNon, final Runnable clickListenerOui, final Runnable clickListenerNon) {
        clMenuPopup.setVisibility(View.VISIBLE);
        tvTitre.setText(title);
        if (contentHTML) {
            tvDetails.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
        } else {
            tvDetails.setText(content);
        }

        clYesButton.setVisibility(View.VISIBLE);
        clNoButton.setVisibility(View.VISIBLE);
        clClosePopup.setVisibility(View.GONE);

        clTroisBoutons.setVisibility(View.GONE);
        if (bobContent == null) {
            clBob.setVisibility(View.GONE);
        } else {
            clBob.setVisibility(View.VISIBLE);
            tvBob.setText(bobContent);
        }

        tvBoutonOui.setText(txtBoutonOui);

        if (clickListenerOui != null) {
            clYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCompatActivity appCompatActivity = BoiteDialogueGenerique.this.appCompatActivity.get();
                    if (appCompatActivity != null) {
                        BoiteDialogueGenerique.this.masquerBoiteDialogue();
                        appCompatActivity.runOnUiThread(clickListenerOui);
                    }
                }
            });
        } else {
            clYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BoiteDialogueGenerique.this.masquerBoiteDialogue();
                }
            });
        }

        // The clNoButton container was made visible above; only its label is hidden when
        // txtBoutonNon is null.
        if (txtBoutonNon != null) {
            tvBoutonNon.setVisibility(View.VISIBLE);
            tvBoutonNon.setText(txtBoutonNon);
        } else {
            tvBoutonNon.setVisibility(View.GONE);
        }

        if (clickListenerNon != null) {
            clNoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppCompatActivity appCompatActivity = BoiteDialogueGenerique.this.appCompatActivity.get();
                    if (appCompatActivity != null) {
                        BoiteDialogueGenerique.this.masquerBoiteDialogue();
                        appCompatActivity.runOnUiThread(clickListenerNon);
                    }
                }
            });
        } else if (txtBoutonNon != null) {
            clNoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BoiteDialogueGenerique.this.masquerBoiteDialogue();
                }
            });
        } else {
            // Clears any No listener left by an earlier call on these shared views.
            clNoButton.setOnClickListener(null);
        }
    }

    /**
     * Only hides the root. Texts and listeners stay as they are until the next
     * afficherBoiteDialogue call overwrites them.
     */
    public void masquerBoiteDialogue() {
        clMenuPopup.setVisibility(View.GONE);
    }

    /**
     * A single instance is shared by every call to the raw-listener overload, and it is used for
     * the No button.
     */
    private final View.OnClickListener defaultCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clMenuPopup.setVisibility(View.GONE);
        }
    };

    /**
     * Yes/no mode with a raw listener. Labels come from the oui/non string resources. The caller's
     * listener is installed on Yes as it is, so Yes does not hide the popup unless that listener
     * calls masquerBoiteDialogue. No always closes the popup.
     */
    public void afficherBoiteDialogue(String title, String content, String bobContent, View.OnClickListener clickListenerOui) {

        // The activity is needed to read the label strings. If it is gone, the whole method is
        // skipped and the popup keeps its previous state.
        AppCompatActivity context = appCompatActivity.get();

        if (context != null) {

            clMenuPopup.setVisibility(View.VISIBLE);
            tvTitre.setText(title);
            tvDetails.setText(content);
            tvBoutonOui.setText(context.getString(R.string.oui));
            tvBoutonNon.setText(context.getString(R.string.non));
            // Re-shown because the Runnable yes/no overload may have hidden the No label on an
            // earlier call.
            tvBoutonNon.setVisibility(View.VISIBLE);

            clYesButton.setVisibility(View.VISIBLE);
            clYesButton.setOnClickListener(clickListenerOui);

            clNoButton.setVisibility(View.VISIBLE);
            clNoButton.setOnClickListener(defaultCloseListener);

            clClosePopup.setVisibility(View.GONE);

            clTroisBoutons.setVisibility(View.GONE);
            if (bobContent == null) {
                clBob.setVisibility(View.GONE);
            } else {
                clBob.setVisibility(View.VISIBLE);
                tvBob.setText(bobContent);

            }
        }

    }
}
