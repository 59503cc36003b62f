/*
 * Turns an ImageView, with an optional ConstraintLayout container and optional TextView, into a
 * button whose image follows four states. The constructors all funnel into construct. construct
 * resolves the views, then looks up drawables named from one base name plus suffixes, then
 * attaches hover, touch and click listeners. Those listeners call setState, which shows the
 * drawable matching the current state. After activateAltBaseState, a second drawable set is used,
 * and clicks can toggle between the two sets. In animated mode the states change the view
 * background by resource id and restart its animation, instead of swapping image drawables.
 */
package com.alvabex.fantasyracing.activities.custombuttons;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

public class CustomButton {
    public enum ButtonState { Standard, Pressed, Over, Disabled }
    ConstraintLayout clButton;
    ImageView ivBackButton;
    TextView tvButton;
    Drawable baseDrawable;
    Drawable overDrawable;
    Drawable pressedDrawable;
    Drawable disabledDrawable;
    Drawable altBaseDrawable;
    Drawable altOverDrawable;
    Drawable altPressedDrawable;
    /**
     * altBaseStateEnabled is only set true by activateAltBaseState and is never reset.
     * altStateDisplayed picks the alternate or the normal set while it is true.
     */
    boolean altBaseStateEnabled;
    boolean altStateDisplayed;
    boolean switchAltStateOnClick;
    /**
     * When true, baseDrawable and overDrawable are never loaded, and setState uses the ids below
     * instead.
     */
    boolean animatedBackground;
    ButtonState state;
    String resButtonName;
    /**
     * Resource ids from getIdentifier; 0 means no drawable with that name exists.
     */
    int baseButtonId;
    int overButtonId;
    int pressedButtonId;
    int disabledButtonId;
    int altBaseButtonId;
    int altOverButtonId;
    int altPressedButtonId;
    CustomButtonClickListener clickListener;

    /**
     * Every constructor delegates to construct. A null view means ids are looked up in the
     * activity. A 0 container or text id means that view is absent.
     */
    public CustomButton(AppCompatActivity parentActivity, int clButton, int ivBackButton, int tvButton, String resButtonName, CustomButtonClickListener clickListener) {
        construct(parentActivity, null, clButton, ivBackButton, tvButton, resButtonName, false, clickListener);
    }

    public CustomButton(AppCompatActivity parentActivity, View view, int clButton, int ivBackButton, int tvButton, String resButtonName, CustomButtonClickListener clickListener) {
        construct(parentActivity, view, clButton, ivBackButton, tvButton, resButtonName, false, clickListener);
    }

    public CustomButton(AppCompatActivity parentActivity, int clButton, int ivBackButton, int tvButton, String resButtonName, boolean animatedBackground, CustomButtonClickListener clickListener) {
        construct(parentActivity, null, clButton, ivBackButton, tvButton, resButtonName, animatedBackground, clickListener);
    }

    public CustomButton(AppCompatActivity parentActivity, int ivBackButton, String resButtonName, CustomButtonClickListener clickListener) {
        construct(parentActivity, null, 0, ivBackButton, 0, resButtonName, false, clickListener);
    }

    public CustomButton(AppCompatActivity parentActivity, int ivBackButton, String resButtonName, boolean animatedBackground, CustomButtonClickListener clickListener) {
        construct(parentActivity, null, 0, ivBackButton, 0, resButtonName, animatedBackground, clickListener);
    }

    public CustomButton(AppCompatActivity parentActivity, View view, int ivBackButton, String resButtonName, boolean animatedBackground, CustomButtonClickListener clickListener) {
        construct(parentActivity, view, 0, ivBackButton, 0, resButtonName, animatedBackground, clickListener);
    }

    private void construct(AppCompatActivity parentActivity, View view, int clButton, int ivBackButton, int tvButton, String resButtonName, boolean animatedBackground, CustomButtonClickListener clickListener) {
        state = ButtonState.Standard;
        this.animatedBackground = animatedBackground;
        this.clickListener = clickListener;
        altBaseStateEnabled = false;
        altStateDisplayed = false;
        switchAltStateOnClick = false;

        // With no container, setVisibility acts on the image view instead.
        if (clButton != 0) {
            this.clButton = view != null ? view.findViewById(clButton) : parentActivity.findViewById(clButton);
        } else {
            this.clButton = null;
        }
        // The image view is resolved without a zero check, so a valid id is required.
        this.ivBackButton = view != null ? view.findViewById(ivBackButton) : parentActivity.findViewById(ivBackButton);

        if (tvButton != 0) {
            this.tvButton = view != null ? view.findViewById(tvButton) : parentActivity.findViewById(tvButton);
        } else {
            this.tvButton = null;
        }

        this.resButtonName = resButtonName;
        // The base resource must exist. In animated mode it must be an animation drawable, because
        // the background is cast to AnimationDrawable and started right away.
        baseButtonId = parentActivity.getResources().getIdentifier(resButtonName, "drawable", parentActivity.getPackageName());
        if (!animatedBackground) {
            baseDrawable  = ResourcesCompat.getDrawable(parentActivity.getResources(), baseButtonId, null);
        } else {
            this.ivBackButton.setBackgroundResource(baseButtonId);
            ((AnimationDrawable)this.ivBackButton.getBackground()).start();
        }

        // The over drawable is loaded only in static mode; animated mode uses overButtonId in
        // setState.
        overButtonId = parentActivity.getResources().getIdentifier(resButtonName + "_over", "drawable", parentActivity.getPackageName());
        if (!animatedBackground) {
            overDrawable = ResourcesCompat.getDrawable(parentActivity.getResources(), overButtonId, null);
        }

        // The pressed resource is loaded in both modes without a zero check, so it must exist.
        pressedButtonId = parentActivity.getResources().getIdentifier(resButtonName + "_pressed", "drawable", parentActivity.getPackageName());
        pressedDrawable = ResourcesCompat.getDrawable(parentActivity.getResources(), pressedButtonId, null);

        // Optional variant: without a _dis resource the drawable is null, and the Disabled state
        // keeps whatever image is showing.
        disabledButtonId = parentActivity.getResources().getIdentifier(resButtonName + "_dis", "drawable", parentActivity.getPackageName());
        if (disabledButtonId != 0) {
            disabledDrawable = ResourcesCompat.getDrawable(parentActivity.getResources(), disabledButtonId, null);
        } else {
            disabledDrawable = null;
        }

        // Each alt variant is optional. If one is missing while alt is displayed, setState passes
        // null to setImageDrawable.
        altBaseButtonId = parentActivity.getResources().getIdentifier(resButtonName + "_alt", "drawable", parentActivity.getPackageName());
        if (altBaseButtonId != 0) {
            altBaseDrawable =  ResourcesCompat.getDrawable(parentActivity.getResources(), altBaseButtonId, null);
        } else {
            altBaseDrawable = null;
        }

        altOverButtonId = parentActivity.getResources().getIdentifier(resButtonName + "_alt_over", "drawable", parentActivity.getPackageName());
        if (altOverButtonId != 0) {
            altOverDrawable =  ResourcesCompat.getDrawable(parentActivity.getResources(), altOverButtonId, null);
        } else {
            altOverDrawable = null;
        }

        altPressedButtonId = parentActivity.getResources().getIdentifier(resButtonName + "_alt_pressed", "drawable", parentActivity.getPackageName());
        if (altPressedButtonId != 0) {
            altPressedDrawable =  ResourcesCompat.getDrawable(parentActivity.getResources(), altPressedButtonId, null);
        } else {
            altPressedDrawable = null;
        }

        this.ivBackButton.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent motionEvent) {
                // A disabled button ignores hover. Returning true only for enter and exit marks
                // those events as handled.
                if (!state.equals(ButtonState.Disabled)) {
                    // 9: hover enter, 10: hover exit
                    if (9 == motionEvent.getAction()) {
                        setState(ButtonState.Over);
                        return true;
                    }
                    else if (10 == motionEvent.getAction())
                    {
                        setState(ButtonState.Standard);
                        return true;
                    }
                }
                return false;
            }
        });

        // Returns false in every case so the view still processes the event and the click listener
        // fires after ACTION_UP.
        this.ivBackButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!state.equals(ButtonState.Disabled)) {
                    // Down shows Pressed and up returns to Standard; other actions leave the state
                    // unchanged.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        setState(ButtonState.Pressed);
                    }
                    else if (MotionEvent.ACTION_UP == motionEvent.getAction())
                    {
                        setState(ButtonState.Standard);
                    }
                }
                return false;
            }
        });

        // Attached last, once the state and drawables it relies on are set.
        setIvBackClickListener();
    }

    /**
     * Has an effect only after activateAltBaseState has been called, since the click handler
     * checks altBaseStateEnabled first.
     */
    public void setSwitchAltStateOnClick(boolean switchOnClick) {
        switchAltStateOnClick = switchOnClick;
    }

    /**
     * Enables alt mode and repaints the current state at once. Disabled is left untouched. Image
     * drawables are set even in animated mode.
     */
    public void activateAltBaseState(boolean altState) {
        altBaseStateEnabled = true;
        altStateDisplayed = altState;

        if (state.equals(ButtonState.Standard)) {
            if (altState) {
                ivBackButton.setImageDrawable(altBaseDrawable);
            } else {
                ivBackButton.setImageDrawable(baseDrawable);
            }
        } else if (state.equals(ButtonState.Over)) {
            if (altState) {
                ivBackButton.setImageDrawable(altOverDrawable);
            } else {
                ivBackButton.setImageDrawable(overDrawable);
            }
        } else if (state.equals(ButtonState.Pressed)) {
            if (altState) {
                ivBackButton.setImageDrawable(altPressedDrawable);
            } else {
                ivBackButton.setImageDrawable(pressedDrawable);
            }
        }

    }

    /**
     * The state is stored before drawing, so the listeners read the new value on their next event.
     */
    private void setState(ButtonState newState) {
        state = newState;

        switch (newState) {
            case Standard:
                if (!animatedBackground) {
                    // Example: after activateAltBaseState(true), Standard shows altBaseDrawable;
                    // before any activation it always shows baseDrawable.
                    if (altBaseStateEnabled) {
                        if (!altStateDisplayed) {
                            ivBackButton.setImageDrawable(baseDrawable);
                        } else {
                            ivBackButton.setImageDrawable(altBaseDrawable);
                        }
                    } else {
                        ivBackButton.setImageDrawable(baseDrawable);
                    }
                } else {
                    // Setting the background again and restarting it is needed because each state
                    // uses its own animation resource.
                    ivBackButton.setBackgroundResource(baseButtonId);
                    ((AnimationDrawable)ivBackButton.getBackground()).start();
                }
                break;

            case Over:
                if (!animatedBackground) {
                    if (altBaseStateEnabled) {
                        if (!altStateDisplayed) {
                            ivBackButton.setImageDrawable(overDrawable);
                        } else {
                            ivBackButton.setImageDrawable(altOverDrawable);
                        }
                    } else {
                        ivBackButton.setImageDrawable(overDrawable);
                    }
                } else {
                    ivBackButton.setBackgroundResource(overButtonId);
                    ((AnimationDrawable)ivBackButton.getBackground()).start();
                }
                break;

            case Pressed:
                if (!animatedBackground) {
                    if (altBaseStateEnabled) {
                        if (!altStateDisplayed) {
                            ivBackButton.setImageDrawable(pressedDrawable);
                        } else {
                            ivBackButton.setImageDrawable(altPressedDrawable);
                        }
                    } else {
                        ivBackButton.setImageDrawable(pressedDrawable);
                    }
                } else {
                    ivBackButton.setBackgroundResource(pressedButtonId);
                    ((AnimationDrawable)ivBackButton.getBackground()).start();
                }
                break;

            // Disabled changes nothing visible when the matching _dis resource is absent.
            case Disabled:
                if (!animatedBackground) {
                    if (disabledDrawable != null) {
                        ivBackButton.setImageDrawable(disabledDrawable);
                    }
                } else {
                    if (disabledButtonId != 0) {
                        ivBackButton.setBackgroundResource(disabledButtonId);
                        ((AnimationDrawable)ivBackButton.getBackground()).start();
                    }
                }
                break;
        }
    }

    /**
     * Values other than the three View visibility constants are ignored. The container is
     * preferred over the image view so the text hides with it.
     */
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE) {
            if (clButton != null) {
                clButton.setVisibility(visibility);
            } else {
                ivBackButton.setVisibility(visibility);
            }
        }
    }

    /**
     * Enabling always goes to Standard, even if the pointer is still over the button.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            setState(ButtonState.Standard);
        } else {
            setState(ButtonState.Disabled);
        }
    }

    public void setTextColor(int color) {
        if (tvButton != null) {
            tvButton.setTextColor(color);
        }
    }

    public void setButtonText(String text) {
        if (tvButton != null) {
            tvButton.setText(text);
        }
    }

    public void setClickListener(CustomButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Clicks are ignored while Disabled.
     */
    private void setIvBackClickListener() {
        ivBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!state.equals(ButtonState.Disabled)) {
                    // Example: with alt mode on, switching on and altStateDisplayed false, a click
                    // flips it to true and redraws Standard with altBaseDrawable. The listener
                    // then receives true. The flip happens before the listener call, so the
                    // listener always sees the new value.
                    if (altBaseStateEnabled) {
                        if (switchAltStateOnClick) {
                            altStateDisplayed = !altStateDisplayed;
                            setState(ButtonState.Standard);
                        }
                        // clickListener is called without a null check, so it must be set whenever
                        // the button can be clicked.
                        clickListener.onClick(view, altStateDisplayed);
                    } else {
                        clickListener.onClick(view, null);
                    }
                }
            }
        });
    }

    /**
     * altState is null when alt mode was never activated; otherwise it is the alt flag after any
     * toggle.
     */
    public interface CustomButtonClickListener {
        void onClick(View view, Boolean altState);
    }
}
