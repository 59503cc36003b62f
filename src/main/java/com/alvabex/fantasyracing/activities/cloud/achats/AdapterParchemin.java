/*
 * Shows the shop's parchemin offers in a RecyclerView, one row per item, and sends a tapped row's
 * item to the Echoppe activity. The adapter keeps its own copy of (id, details) pairs. It binds
 * each row's DetailsParchemin through ParcheminViewHolder.display. Localized strings and dp sizes
 * sit in static fields, so every adapter instance shares them. Each holder runs at most one
 * CountDownTimer for a promo's remaining time. The timer is started on bind and on attach to the
 * window, and cancelled on detach or when the row is rebound to an item without a promo.
 */
package com.alvabex.fantasyracing.activities.cloud.achats;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.moteurgraphique.utils.LocalImageGetter;
import com.lfk.justweengine.utils.tools.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdapterParchemin extends RecyclerView.Adapter<AdapterParchemin.ParcheminViewHolder> {

    /**
     * Format strings loaded once, on the first bind that has a live context, and then reused by
     * every row and every adapter instance.
     */
    private static String resPrix = null;
    private static String resPrixPromo = null;
    private static String resPromo = null;
    private static String resTermineDans = null;
    private static String resQuantitesLimiteesSingulier = null;
    private static String resQuantitesLimiteesPluriel = null;
    private static String resEnVotrePossession;
    private static String resStocksEcoules;
    /**
     * -1 means the px sizes are not computed yet; the constructor checks only _5dpInPx because
     * both are set together.
     */
    private static int _30dpInPx = -1;
    private static int _5dpInPx = -1;

    /**
     * Passed as the image getter to every Html.fromHtml call, so image tags inside the formatted
     * strings can resolve to local drawables.
     */
    private LocalImageGetter localImageGetter = null;
    /**
     * Held weakly so the adapter does not keep the context alive; display leaves the row's text
     * untouched once it has been collected.
     */
    private final WeakReference<Context> context;
    private WeakReference<Echoppe> actEchoppeWeakRef;

    /**
     * Adapter-owned list; the first element of each pair is the id and is not read when binding.
     */
    private List<Pair<Integer, DetailsParchemin>> listeCouplesIdsParcheminDetails;

    public AdapterParchemin(Context context, List<Pair<Integer, DetailsParchemin>> listeCouplesIdsParcheminDetails, Echoppe echoppe) {
// Protéger le contexte de la liste
        this.context = new WeakReference<>(context);
        this.localImageGetter = new LocalImageGetter(context);
// On stocke une trace de l'activité qui a créé l'adapter
        this.actEchoppeWeakRef = new WeakReference<>(echoppe);
// Copie de la liste reçue
        this.listeCouplesIdsParcheminDetails = new ArrayList<>(listeCouplesIdsParcheminDetails);
        if(_5dpInPx == -1) {
            _5dpInPx = DisplayUtils.dp2px(context, 5);
            _30dpInPx = DisplayUtils.dp2px(context, 30);
        }
    }

    /**
     * Replaces the contents of the adapter's own list rather than the reference, then redraws
     * every row because no per-item change is reported.
     */
    public void remplacerListeParchemins(List<Pair<Integer, DetailsParchemin>> listeCouplesIdsParcheminDetails) {
        this.listeCouplesIdsParcheminDetails.clear();
        this.listeCouplesIdsParcheminDetails.addAll(listeCouplesIdsParcheminDetails);
        this.notifyDataSetChanged();
    }

    @Override
    public ParcheminViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_parchemin_echoppe, parent, false);
        return new ParcheminViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParcheminViewHolder holder, int position) {
        DetailsParchemin detailsPartieEnLigne = listeCouplesIdsParcheminDetails.get(position).second;
        holder.display(detailsPartieEnLigne, position);
    }

    @Override
    public int getItemCount() {
        return listeCouplesIdsParcheminDetails.size();
    }

    /**
     * Inner class so the holder can reach the adapter's context, image getter and activity
     * reference.
     */
    public class ParcheminViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvNom;
        private final TextView tvPrix;
        private final TextView tvPrixPromo;
        private final TextView tvFluff;
        private final TextView tvPromo;
        private final TextView tvTermineDans;
        private final TextView tvQuantitesLimitees;
        private final TextView tvDescription;
        private final TextView tvEnVotrePossession;
        private final ImageView iconeParchemin;
        private final ImageView iconePromo;
        private final ConstraintLayout llGlobal;
        /**
         * Last item bound to this holder, read later by the click and attach listeners.
         */
        private DetailsParchemin detailsParchemin;
        /**
         * At most one live timer per holder; setCountDownTimer cancels the previous one before
         * replacing it.
         */
        CountDownTimer countDownTimer;

        public ParcheminViewHolder(View itemView) {
            super(itemView);
            this.tvNom = (TextView) itemView.findViewById(R.id.adapter_parchemin_tv_nom_parchemin);
            this.tvPrix = (TextView) itemView.findViewById(R.id.adapter_parchemin_tv_prix_parchemin);
            this.tvPrixPromo = (TextView) itemView.findViewById(R.id.adapter_parchemin_tv_prix_parchemin_promo);
            this.tvFluff = (TextView) itemView.findViewById(R.id.adapter_parchemin_tv_fluff_parchemin);
            this.tvPromo = (TextView) itemView.findViewById(R.id.adapter_parchemin_tv_promo);
            this.tvTermineDans = (TextView) itemView.findViewById(R.id.adapter_parchemin_tv_date_fin_promo);
            this.tvQuantitesLimitees = (TextView) itemView.findViewById(R.id.adapter_parchemin_tv_quantites_limitees);
            this.tvDescription = (TextView) itemView.findViewById(R.id.adapter_parchemin_tv_description_parchemin);
            this.tvEnVotrePossession = (TextView) itemView.findViewById(R.id.adapter_parchemin_tv_nb_possede);
            this.iconeParchemin = (ImageView) itemView.findViewById(R.id.adapter_parchemin_iv);
            this.iconePromo = (ImageView) itemView.findViewById(R.id.adapter_parchemin_iv_promo);
            this.llGlobal = (ConstraintLayout) itemView.findViewById(R.id.adapter_parchemin_ll_global);
            this.llGlobal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads detailsParchemin when the click happens, so a recycled row passes the
                    // item it currently shows.
                    actEchoppeWeakRef.get().demarrerAchatParchemin(detailsParchemin);
                }
            });
            // Le compte à rebours ne tourne que lorsque la ligne est attachée à une fenêtre
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Detach cancelled the timer, so reattaching starts a new one from the current
                    // remaining time, not from the time left at the last bind.
                    if (detailsParchemin != null && detailsParchemin.enPromo())
                        setCountDownTimer(detailsParchemin.getTempsRestantAvantFinPromo());
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                }
            });
        }

        public void display(DetailsParchemin detailsParchemin, int pos) {
            Context contexte = context.get();
            this.detailsParchemin = detailsParchemin;

// Réglage de la marge haute en fonction de la position
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // The first row gets a 30dp top margin and every other row 5dp.
            if(pos == 0) {
                params.setMargins(0, _30dpInPx, 0, 0);
            }
            else {
                params.setMargins(0, _5dpInPx, 0, 0);
            }
            this.llGlobal.setLayoutParams(params);

            // With no context, only the margin and the bound item are updated; the texts keep
            // whatever the recycled view showed before.
            if (contexte != null) {
                if(resPrix == null) {
                    resPrix = contexte.getResources().getString(R.string.act_echoppe_adapter_prix);
                    resPrixPromo = contexte.getResources().getString(R.string.act_echoppe_adapter_prix_promo);
                    resPromo = contexte.getResources().getString(R.string.act_echoppe_adapter_promo);
                    resTermineDans = contexte.getResources().getString(R.string.act_echoppe_adapter_termine_dans);
                    resQuantitesLimiteesSingulier = contexte.getResources().getString(R.string.act_echoppe_adapter_quantite_limite_singulier);
                    resQuantitesLimiteesPluriel = contexte.getResources().getString(R.string.act_echoppe_adapter_quantite_limite_pluriel);
                    resStocksEcoules = contexte.getResources().getString(R.string.act_echoppe_adapter_article_indisponible);
                    resEnVotrePossession = contexte.getResources().getString(R.string.act_echoppe_adapter_en_votre_possession);
                }

// Interface


                this.tvNom.setText(detailsParchemin.getNomParchemin());
                this.tvEnVotrePossession.setText(String.format(resEnVotrePossession, detailsParchemin.getNbPossede()));

                if (detailsParchemin.enPromo()) {
                    // The regular price goes through the promo-price format and the discounted
                    // price through the plain price format, and both are shown.
                    this.tvPrix.setText(Html.fromHtml(String.format(resPrixPromo, detailsParchemin.getPrixParchemin()), Html.FROM_HTML_MODE_COMPACT, localImageGetter, null));
                    this.tvPrixPromo.setText(Html.fromHtml(String.format(resPrix, detailsParchemin.getPrixParcheminPromo()), Html.FROM_HTML_MODE_COMPACT, localImageGetter, null));
                    this.tvPromo.setVisibility(View.VISIBLE);
                    this.tvPromo.setText(Html.fromHtml(String.format(resPromo, detailsParchemin.getPromoRemisePct()), Html.FROM_HTML_MODE_COMPACT, localImageGetter, null));
                    this.tvTermineDans.setVisibility(View.VISIBLE);
                    this.iconePromo.setVisibility(View.VISIBLE);
                    this.tvPrixPromo.setVisibility(View.VISIBLE);
                    this.iconePromo.setBackgroundResource(R.drawable.acc_promo_anim);
                    ((AnimationDrawable)this.iconePromo.getBackground()).start();
                    // Starts the promo countdown at bind time; if the row is attached afterwards,
                    // the attach listener replaces this timer with a fresh one.
                    setCountDownTimer(detailsParchemin.getTempsRestantAvantFinPromo());
                } else {
                    // The non-promo branch hides each promo view, stops the animation and cancels
                    // the timer, because the recycled view may last have shown a promo item.
                    this.tvPrix.setText(Html.fromHtml(String.format(resPrix, detailsParchemin.getPrixParchemin()), Html.FROM_HTML_MODE_COMPACT, localImageGetter, null));
                    this.tvPromo.setVisibility(View.GONE);
                    this.tvTermineDans.setVisibility(View.GONE);
                    this.iconePromo.setVisibility(View.GONE);
                    this.tvPrixPromo.setVisibility(View.GONE);
                    // The background is only ever set to the promo animation in this class, so a
                    // non-null background here is that AnimationDrawable.
                    if(this.iconePromo.getBackground() != null)
                        ((AnimationDrawable)this.iconePromo.getBackground()).stop();
                    if (this.countDownTimer != null)
                        this.countDownTimer.cancel();
                }

                // Stock label: -1 hides it, 0 shows the sold-out text, 1 the singular text, and
                // any other count the plural format, e.g. 3 gives the plural string filled with 3.
                if (detailsParchemin.getNbDispo() == -1) {
                    this.tvQuantitesLimitees.setVisibility(View.GONE);
                } else if(detailsParchemin.getNbDispo() == 0){
                    this.tvQuantitesLimitees.setVisibility(View.VISIBLE);
                    this.tvQuantitesLimitees.setText(resStocksEcoules);
                }
                else {
                    this.tvQuantitesLimitees.setVisibility(View.VISIBLE);
                    if (detailsParchemin.getNbDispo() == 1)
                        this.tvQuantitesLimitees.setText(resQuantitesLimiteesSingulier);
                    else
                        this.tvQuantitesLimitees.setText(String.format(resQuantitesLimiteesPluriel, detailsParchemin.getNbDispo()));
                }

                this.tvFluff.setText(detailsParchemin.getFluffParchemin());
                this.tvDescription.setText(detailsParchemin.getDescriptionParchemin());
                // The drawable id comes from the item data, so the icon is set on every bind and
                // never left over from a previous item.
                this.iconeParchemin.setImageDrawable(ContextCompat.getDrawable(contexte, detailsParchemin.getDrawableId()));
            }
        }

        private void setCountDownTimer(long msInFuture) {
            // Une vue recyclée ne doit garder qu'un seul compte à rebours actif
            if (this.countDownTimer != null)
                this.countDownTimer.cancel();
            // Ticks once per second. An end date already in the past gives a non-positive
            // duration, for which CountDownTimer calls onFinish straight away and the label shows
            // all zeros.
            this.countDownTimer = new CountDownTimer(msInFuture, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    tvTermineDans.setText(Html.fromHtml(compteARebours(millisUntilFinished), Html.FROM_HTML_MODE_COMPACT, localImageGetter, null));
                }

                @Override
                public void onFinish() {
                    // The final value goes in as plain text, while onTick passes its text through
                    // Html.fromHtml.
                    tvTermineDans.setText(compteARebours(0L));
                }
            }.start();
        }

        /**
         * Splits a duration in milliseconds into days, hours, minutes and seconds. For example,
         * 90061000 ms gives 90061 s, which yields 1 day, 25-24=1 hour, 1501-1440-60=1 minute and
         * 90061-60-3600-86400=1 second.
         */
        private String compteARebours(long timestampDate) {
            long totalSecondes = (timestampDate / 1000);
            int nbJours = (int) Math.floor((float) totalSecondes / 86400f);
            int nbHeures = (int) Math.floor((float) totalSecondes / 3600f) - nbJours * 24;
            int nbMinutes = (int) Math.floor((float) totalSecondes / 60f) - (nbJours * 1440) - (nbHeures * 60);
            int nbSecondes = (int) ((totalSecondes) - (nbMinutes * 60) - (nbHeures * 3600) - (86400 * nbJours));
            return String.format(resTermineDans, nbJours, nbHeures, nbMinutes, nbSecondes);
        }
    }
}
