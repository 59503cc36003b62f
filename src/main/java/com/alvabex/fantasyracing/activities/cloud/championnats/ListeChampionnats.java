/*
 * Lists championships fetched from Parse Cloud functions: either those open for registration or
 * those the current user already plays in, chosen by a boolean intent extra read in onStart. Each
 * refresh shows a blocking loading popup, calls one of two cloud functions, turns the indexed
 * result map into DetailsChampionnat objects, sorts them, and hands the list of (objectId,
 * details) pairs to AdapterChampionnat. Three public methods, each gated by a one-second
 * rapid-click guard, open the standings, the spectator game list, or a registration popup. The
 * popup offers the allowed characters and nine special rules, and its confirm button sends the
 * choice to a third cloud function using the championship id kept in a field.
 */
package com.alvabex.fantasyracing.activities.cloud.championnats;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alvabex.fantasyracing.R;
import com.alvabex.fantasyracing.StickyApp;
import com.alvabex.fantasyracing.activities.cloud.gestionparties.listepartiesenligne.ListePartiesEnLigne;
import com.alvabex.fantasyracing.activities.cloud.social.ListeUtilisateurs;
import com.alvabex.fantasyracing.activities.custombuttons.CustomButton;
import com.alvabex.fantasyracing.cloudcode.parse.tableutils.ParseUtils;
import com.alvabex.fantasyracing.globalreceivers.StickyAppConnectivityManager;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.PersonnageInformations;
import com.alvabex.fantasyracing.interfacesMoteurs.donneesparties.personnage.ReglesSpeciales;
import com.alvabex.fantasyracing.moteurgraphique.utils.LocalImageGetter;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;

/**
 * Activité pour afficher la liste des championnats.
 * <br/><br/><b>Extras d'entrée :</b>
 * <br/>INTENT_EXTRA_AFFICHER_CHAMP_OUVERTS_A_L_INSCRIPTION (Boolean) : si {@code true}, la liste des championnat
 * ouverts aux inscriptions sera afficher, si {@code false} les championnats auquels participe le joueur seront affichés
 * (par défaut {@code false})
 */
public class ListeChampionnats extends AppCompatActivity
{
	/**
	 * Class-qualified tag, kept for logging under this activity's full name.
	 */
	private static final String LOG_TAG = ListeChampionnats.class.getName();

	/**
	 * Intent extra key made of the simple class name plus a suffix; callers set it to true to get
	 * the open championships. If it is absent, onStart reads false and the player's own
	 * championships are listed.
	 */
	public static String INTENT_EXTRA_AFFICHER_CHAMP_OUVERTS_A_L_INSCRIPTION = ListeChampionnats.class.getSimpleName() +
			  "_CHAMP_OUVERTS_A_L_INSCRIPTION";

	/**
	 * Set in onStart from the intent and read by refresh to pick which cloud function to call.
	 */
	boolean afficherChampOuvertsALinscription;

	// GUI
	CustomButton btBack;
	/**
	 * Both buttons are built in onCreate with the listeners declared further down; the refresh one
	 * reruns the same fetch as onStart.
	 */
	CustomButton btRefresh;

	/**
	 * Confirm and cancel areas of the registration popup; confirm triggers the cloud registration,
	 * cancel only hides the popup.
	 */
	ConstraintLayout clPopupInscriptionButtonValider;
	ConstraintLayout clPopupInscriptionButtonAnnuler;
	/**
	 * Full-screen loading popup shown while a championship list is fetched; ivPopupChargement
	 * holds its animated background.
	 */
	ConstraintLayout clPopupChargement;
	ImageView ivPopupChargement;
	/**
	 * Smaller loading popup shown only while a registration call is in progress.
	 */
	ConstraintLayout clPopupChargementInscription;
	ImageView ivPopupChargementInscription;
	/**
	 * Registration popup holding the character and special-rule spinners and their description
	 * texts.
	 */
	ConstraintLayout clPopupInscription;
	TextView tvPopupInscriptionDetails;
	/**
	 * Character spinner; its positions map to races through mapIndexSpinnerPersonnages.
	 */
	Spinner spinnerChoixPerso;
	/**
	 * Special-rule spinner; positions 0 to 8 follow a fixed order shared by the adapter fill, its
	 * listener and idRegleSpeDepuisChoixSpinner.
	 */
	Spinner spinnerChoixRegleSpe;
	TextView tvDetailsChoixPerso;
	ImageView ivPersonnage;
	/**
	 * Rule-choice label, rule details and versatile-details text are shown only when the selected
	 * race needs a special rule.
	 */
	TextView tvChoixRegleSpe;
	TextView tvDetailsRegleSpe;
	TextView tvDetailsPolyvalent;
	TextView tvNomPerso;

	/**
	 * Created once in onCreate around listeCouplesObjectIdChampionnats; every later update goes
	 * through majAdapter or rejoindreChampionnat.
	 */
	private AdapterChampionnat adapterChampionnat;


	// Détection d'un clic trop rapide
	private long lastClickTime = 0;

	// Getter d'images pour les textview
	Html.ImageGetter htmlImgGetter = new LocalImageGetter(this);

	// Liste des championnats
	List<Pair<String, DetailsChampionnat>> listeCouplesObjectIdChampionnats;

	// Utilisé pour l'inscription à un championnat
	private String idChampionnatEnInteraction;

	// Les personnages
	private Map<Integer, PersonnageInformations.RacePersonnage> mapIndexSpinnerPersonnages = new HashMap<>();

	/**
	 * Builds the list, the buttons and the three popups once; no data is fetched here, because
	 * onStart does that each time the screen becomes visible.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_liste_championnats);

		// Layout pour la liste
		RecyclerView vueListePartie = findViewById(R.id.act_liste_championnats_rv);

		// Adapter
		listeCouplesObjectIdChampionnats = new ArrayList<>();
		// The adapter receives the same list instance that the cloud callbacks clear and refill,
		// so adapter and activity share one backing list.
		adapterChampionnat = new AdapterChampionnat(listeCouplesObjectIdChampionnats,
				  this);

		// Layout manager
		vueListePartie.setLayoutManager(new LinearLayoutManager(this));
		// A vertical LinearLayoutManager shows one championship per row.
		vueListePartie.setAdapter(adapterChampionnat);

		// On fixe les boutons
		btBack = new CustomButton(this, R.id.act_mesparties_iv_back,
				  "menu_mesparties_back", false, backCL);
		// The view ids and names are shared with another screen's layout, so the layout inflated
		// here must contain those ids.
		btRefresh = new CustomButton(this, R.id.act_mesparties_iv_refresh,
				  "menu_mesparties_refresh", false, refreshCL);

		// Popup de chargement
		clPopupChargement = findViewById(R.id.act_liste_championnats_popup_chargement);
		// Hidden until afficherBDChargement shows it at the start of a refresh.
		clPopupChargement.setVisibility(View.GONE);
		ivPopupChargement = clPopupChargement.findViewById(R.id.menupopup_chgt_anim);
		// An empty click listener makes the popup consume touches, so rows and buttons under it
		// cannot be tapped while loading.
		clPopupChargement.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Pour bloquer l'accès au reste de la page quand la popup est affichée
			}
		});

		// Popup de chargement lors de l'inscription à un championnat
		clPopupChargementInscription = findViewById(
				  R.id.act_liste_championnats_popup_chargement_small);
		// Starts hidden; afficherBDChargementInscription shows it and masquerBDChargement hides it
		// along with the main loading popup.
		clPopupChargementInscription.setVisibility(View.GONE);
		ivPopupChargementInscription = clPopupChargementInscription.findViewById(
				  R.id.menupopup_chgt_anim);
		// The small popup reuses the shared loading layout, so its text is replaced with the
		// registration-specific message.
		TextView tvChargementInscription = clPopupChargementInscription.findViewById(
				  R.id.menupopup_chgt_tv);
		tvChargementInscription.setText(getString(R.string.chargement_inscription_partie));
		// Same touch-swallowing trick as the main loading popup, blocking the registration popup
		// while the cloud call runs.
		clPopupChargementInscription.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Pour bloquer l'accès au reste de la page quand la popup est affichée
			}
		});

		// Popup permettant de choisir les Warlords à engager avant la partie
		clPopupInscription = findViewById(R.id.act_liste_championnats_popup_choixperso);
		// All popup children are looked up inside clPopupInscription, since the included layout
		// ids could clash with ids elsewhere in the activity.
		clPopupInscriptionButtonValider = clPopupInscription.findViewById(
				  R.id.menupopup_choixperso_cl_valider);
		clPopupInscriptionButtonAnnuler = clPopupInscription.findViewById(
				  R.id.menupopup_choixperso_cl_annuler);
		tvPopupInscriptionDetails = clPopupInscription.findViewById(
				  R.id.bd_inscription_tv_details);
		spinnerChoixPerso = clPopupInscription.findViewById(R.id.bd_inscription_sp_personnage);
		spinnerChoixRegleSpe = clPopupInscription.findViewById(R.id.bd_inscription_sp_regle_spe);
		tvDetailsChoixPerso = clPopupInscription.findViewById(R.id.bd_inscription_tv_details_perso);
		tvNomPerso = clPopupInscription.findViewById(R.id.bd_inscription_tv_nom_perso);
		tvChoixRegleSpe = clPopupInscription.findViewById(R.id.bd_inscription_tv_ployvalent);
		tvDetailsRegleSpe = clPopupInscription.findViewById(R.id.bd_inscription_details_regle_spe_bonus);
		// These three texts are toggled per race by the character spinner listener.
		tvDetailsPolyvalent = clPopupInscription.findViewById(R.id.bd_inscription_tv_polyvalent_details);

		//Masquage des zones d'info non utilisées ici
		clPopupInscription.findViewById(R.id.bd_inscription_sp_parchemin).setVisibility(View.GONE);
		// The shared registration layout also carries scroll, shop, role and detail-title widgets
		// that this screen does not use; they are hidden once here and never shown again.
		clPopupInscription.findViewById(R.id.bd_inscription_iv_parchemin).setVisibility(View.GONE);
		clPopupInscription.findViewById(R.id.bd_inscription_tv_parchemin_echoppe).setVisibility(View.GONE);
		clPopupInscription.findViewById(R.id.bd_inscription_tv_role_title).setVisibility(View.GONE);
		clPopupInscription.findViewById(R.id.bd_inscription_tv_role_details).setVisibility(View.GONE);
		clPopupInscription.findViewById(R.id.bd_inscription_tv_details_perso_title).setVisibility(View.GONE);
		clPopupInscription.findViewById(R.id.bd_inscription_sp_role).setVisibility(View.GONE);
		// Character portrait, updated by the character spinner listener for each race.
		ivPersonnage = clPopupInscription.findViewById(R.id.bd_inscription_iv_perso);

		// Par défaut on masque ces infos qui ne sont pas valides pour tout les personnages
		tvChoixRegleSpe.setVisibility(View.GONE);
		// Hidden until a race that needs a special rule is selected; the rule spinner itself is
		// hidden by the same listener.
		tvDetailsPolyvalent.setVisibility(View.GONE);

		// Ajout du warlord dans le championnat
		clPopupInscriptionButtonValider.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Connectivity is checked before calling the cloud function; without a connection
				// only a toast is shown and the popup stays open.
				if (StickyAppConnectivityManager.connectionAvailable(ListeChampionnats.this))
				{
					// Reads both spinners and idChampionnatEnInteraction, which
					// lancerProcedureAjoutUtilisateurAChampionnat set when the popup was opened.
					ajouterJoueurAChampionnatEnBackground();
				} else
				{
					// The shared helper posts the toast to the UI thread.
					StickyApp.afficherMessageParToastOnUIThread(ListeChampionnats.this,
							  getResources().getString(R.string.erreur_pas_de_connexion));
				}
			}
		});
		// Cancel only hides the popup; idChampionnatEnInteraction keeps its value until the next
		// popup opens.
		clPopupInscriptionButtonAnnuler.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// No network call is made, so no loading popup needs hiding.
				clPopupInscription.setVisibility(View.GONE);
			}
		});

		// Cache les barres système
		final WindowInsetsControllerCompat windowInsetsController =
				  WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
		// Hidden system bars come back briefly on a swipe and then hide again.
		windowInsetsController.setSystemBarsBehavior(
				  WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
		// Hides both status and navigation bars for an immersive screen.
		windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
	}

	/**
	 * Runs on first launch and on every return to the screen, so the list is refetched after
	 * coming back from standings or spectator screens.
	 */
	@Override
	protected void onStart()
	{
		// The platform requires super.onStart before any other work here.
		super.onStart();

		// réinitialisation du détecteur de clic rapide
		lastClickTime = 0;

		// Ce booléen détermine si l'on veut la liste des championnats ouverts aux inscriptions, ou des championnats
		// déjà inscrit par le joueur
		afficherChampOuvertsALinscription = getIntent().getBooleanExtra(INTENT_EXTRA_AFFICHER_CHAMP_OUVERTS_A_L_INSCRIPTION,
				  false);

		// On actualise les données
		refresh();
	}

	//  ------------ GUI -------------

	protected CustomButton.CustomButtonClickListener backCL =
			  (v, baseState) -> finish();

	/**
	 * The refresh button reruns the same fetch as onStart, keeping the current mode.
	 */
	protected CustomButton.CustomButtonClickListener refreshCL =
			  (v, baseState) -> refresh();

	//  ------------ METHODES -------------

	/**
	 * Actualise les données des championnats
	 */
	private void refresh()
	{
		// The loading popup is shown before the asynchronous call; each callback starts by hiding
		// it, whatever the outcome.
		afficherBDChargement();
		// Mode chosen by the intent extra; the two branches call different cloud functions with
		// the same parameters.
		if (afficherChampOuvertsALinscription)
		{
			recupererChampionnatsOuvertsALInscription();
		} else
		{
			recupererChampionnatsDuJoueur();
		}
	}

	/**
	 * Récupère les championnats que le joueur peut rejoindre
	 */
	private void recupererChampionnatsOuvertsALInscription()
	{
		// Paramètres de la fonction cloud
		HashMap<String, Object> params = new HashMap<>();
		// The caller's id and the app version code are sent so the server can filter championships
		// and reject outdated clients.
		params.put("idJoueur", ParseUser.getCurrentUser().getObjectId());
		// The version code is what the server compares to return COMMON_ERROR_APP_PAS_A_JOUR.
		params.put("versionCode", ((StickyApp)getApplication()).getVersionCode());

		// appel
		ParseCloud.callFunctionInBackground("recupererChampionnatsOuvertsALInscription", params,
				  new FunctionCallback<HashMap>()
				  {
					  // The server answers with a map holding an integer under "error" and a
					  // nested map under "result".
					  public void done(HashMap functionResults, ParseException e)
					  {
						  // The popup is hidden first so it is gone on every path, including
						  // errors.
						  masquerBDChargement();
						  // A non-null exception means the cloud call itself failed; its message
						  // is inserted into the generic error string.
						  if (e == null)
						  {
							  // The Integer is unboxed in the comparisons below, so the server
							  // must always send an "error" value.
							  Integer codeErreur = (Integer) functionResults.get("error");
							  HashMap result = (HashMap) functionResults.get("result");
							  // Here the result is checked before the code; with a null result the
							  // generic error toast is shown whatever the code.
							  if (result != null)
							  {
								  // Only NO_ERROR rebuilds the list; an outdated-app code shows a
								  // toast, and any other code with a result leaves the list and
								  // screen unchanged.
								  if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode())
								  {
									  // Efface les données précédentes et rempli la liste
									  listeCouplesObjectIdChampionnats.clear();
									  // Parsed into a temporary list so it can be sorted before
									  // filling the shared pair list.
									  List<DetailsChampionnat> detailsChampionnats = new ArrayList<>();

									  // Championships arrive as a map keyed by index strings "0",
									  // "1", … rather than an array.
									  HashMap detailsChamp = (HashMap) result.get("detailsChamp");
									  // One allowed-characters string per call, given to every
									  // championship; it is parsed later in
									  // lancerProcedureAjoutUtilisateurAChampionnat.
									  String persosAutorises = (String) result.get(
												"persosAutorises");

									  // Reads keys "0", "1", "2"… and stops at the first missing
									  // one; with keys "0", "1" and "3", only the first two
									  // championships are read.
									  for (
												int indexChamp = 0;
												detailsChamp.containsKey(
														  String.valueOf(indexChamp));
												indexChamp++
									  )
									  {
										  HashMap donneesChamp = (HashMap) detailsChamp.get(String.valueOf(
													indexChamp));
										  String objIdChamp = (String) donneesChamp.get(
													"objectId");
										  String nomChamp = (String) donneesChamp.get(
													"nom");
										  Number nbJoueurs = (Number) donneesChamp.get(
													"nbJoueurs");
										  // Dates come as strings holding a number and are parsed
										  // with Long.parseLong, which throws on a non-numeric
										  // value.
										  long dateDebut = Long.parseLong(
													(String) donneesChamp.get("dateDebut"));
										  long dateFin = Long.parseLong(
													(String) donneesChamp.get("dateFin"));

										  // This constructor takes the allowed-characters string
										  // and no start, end or winner flags, unlike the one used
										  // for the player's own championships.
										  DetailsChampionnat detailsChampionnat =
													 new DetailsChampionnat(objIdChamp, nomChamp,
																dateDebut,
																dateFin,
																nbJoueurs.intValue(),
																persosAutorises
													 );
										  detailsChampionnats.add(detailsChampionnat);
									  }
									  // Sorted by DetailsChampionnat's natural ordering before
									  // display.
									  Collections.sort(detailsChampionnats);
									  // Pairs are keyed by objectId so
									  // lancerProcedureAjoutUtilisateurAChampionnat can find a
									  // championship's details from the id alone.
									  for (DetailsChampionnat detailsChampionnat :
												detailsChampionnats)
									  {
										  listeCouplesObjectIdChampionnats.add(
													 new Pair<>(detailsChampionnat.objectId,
																detailsChampionnat));
									  }

									  // Maj de l'adapter d'affichage
									  majAdapter();
								  } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode())
								  {
									  // The outdated-app message uses the helper's default toast
									  // length.
									  String message = getResources().getString(
												R.string.parse_erreur_common_app_pas_a_jour);
									  StickyApp.afficherMessageParToastOnUIThread(
												ListeChampionnats.this, message);
								  }
							  } else
							  {
								  // A missing result uses the long toast, like the exception path.
								  String message = getResources().getString(R.string.parse_erreur_indeterminee);
								  StickyApp.afficherMessageParToastOnUIThread(
											ListeChampionnats.this, message, Toast.LENGTH_LONG);
							  }
						  } else
						  {
							  // erreur
							  String message = getResources().getString(R.string.erreur);
							  // The error resource is a format string with one placeholder for the
							  // exception message.
							  message = String.format(message, e.getMessage());
							  StickyApp.afficherMessageParToastOnUIThread(
										ListeChampionnats.this, message, Toast.LENGTH_LONG);
						  }
					  }
				  }
		);
	}

	/**
	 * Récupère les championnats du joueur
	 */
	private void recupererChampionnatsDuJoueur()
	{
		// Paramètres de la fonction cloud
		HashMap<String, Object> params = new HashMap<>();
		// Same parameters as the open-championship call; only the function name and the response
		// layout differ.
		params.put("idJoueur", ParseUser.getCurrentUser().getObjectId());
		params.put("versionCode", ((StickyApp)getApplication()).getVersionCode());

		// appel
		ParseCloud.callFunctionInBackground("recupererChampionnatsDuJoueur", params,
				  new FunctionCallback<HashMap>()
				  {
					  // Same response envelope as the open-championship call, but here the code is
					  // checked before the result.
					  public void done(HashMap functionResults, ParseException e)
					  {
						  masquerBDChargement();
						  if (e == null)
						  {
							  Integer codeErreur = (Integer) functionResults.get("error");
							  HashMap result = (HashMap) functionResults.get("result");
							  // nettoyage et remplissage de la liste des championnats
							  if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode())
							  {
								  // With NO_ERROR but no result, the generic error toast is shown
								  // and the old list stays on screen.
								  if (result != null)
								  {
									  // Efface les données précédentes et rempli la liste
									  listeCouplesObjectIdChampionnats.clear();
									  List<DetailsChampionnat> detailsChampionnats = new ArrayList<>();

									  // This function uses the key "detailsChampionnats" rather
									  // than "detailsChamp".
									  HashMap detailsChamp = (HashMap) result.get(
												"detailsChampionnats");

									  // Same index-key walk as above: parsing stops at the first
									  // missing index.
									  for (
												int indexChamp = 0;
												detailsChamp.containsKey(
														  String.valueOf(indexChamp));
												indexChamp++
									  )
									  {
										  HashMap donneesChamp = (HashMap) detailsChamp.get(String.valueOf(
													indexChamp));
										  String objIdChamp = (String) donneesChamp.get(
													"objectId");
										  String nomChamp = (String) donneesChamp.get(
													"nom");
										  Number nbJoueurs = (Number) donneesChamp.get(
													"nbJoueurs");
										  long dateDebut = Long.parseLong(
													(String) donneesChamp.get("dateDebut"));
										  long dateFin = Long.parseLong(
													(String) donneesChamp.get("dateFin"));
										  // The casts to boolean unbox the values, so the server
										  // must send both flags for every championship.
										  boolean termine = (boolean) donneesChamp.get(
													"termine");
										  boolean aDebute = (boolean) donneesChamp.get(
													"aDebute");

										  // Winner fields default to null and position to -1 so
										  // unfinished championships still build a
										  // DetailsChampionnat.
										  String vainqueurId = null;
										  String vainqueurName = null;
										  // -1 stays the player's position for any championship
										  // not marked finished.
										  Number posJoueur = -1;
										  // Winner id, winner name and the player's rank are read
										  // only for finished championships.
										  if (termine)
										  {
											  vainqueurId = (String) donneesChamp.get(
														"vainqueurId");
											  vainqueurName = (String) donneesChamp.get(
														"vainqueurName");
											  posJoueur = (Number) donneesChamp.get("posJoueur");
										  }

										  // This constructor carries the started, finished and
										  // winner fields and no allowed-characters string.
										  DetailsChampionnat detailsChampionnat =
													 new DetailsChampionnat(objIdChamp, nomChamp,
																dateDebut, dateFin,
																nbJoueurs.intValue(),
																aDebute, termine, vainqueurId,
																vainqueurName, posJoueur.intValue()
													 );
										  detailsChampionnats.add(detailsChampionnat);
									  }
									  // Same sort and pair-building as for the open championships.
									  Collections.sort(detailsChampionnats);
									  for (DetailsChampionnat detailsChampionnat :
												detailsChampionnats)
									  {
										  listeCouplesObjectIdChampionnats.add(
													 new Pair<>(detailsChampionnat.objectId,
																detailsChampionnat));
									  }

									  // Maj de l'adapter d'affichage
									  majAdapter();
								  } else
								  {
									  // Shown when the code is NO_ERROR but the result map is
									  // missing.
									  String message = getResources().getString(
												R.string.parse_erreur_indeterminee);
									  StickyApp.afficherMessageParToastOnUIThread(
												ListeChampionnats.this, message, Toast.LENGTH_LONG);
								  }
							  } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode())
							  {
								  // Any code other than NO_ERROR or outdated-app is ignored
								  // silently in this branch.
								  String message = getResources().getString(
											R.string.parse_erreur_common_app_pas_a_jour);
								  StickyApp.afficherMessageParToastOnUIThread(
											ListeChampionnats.this, message);
							  }
						  } else
						  {
							  // erreur
							  String message = getResources().getString(R.string.erreur);
							  // Same exception handling as the other fetch.
							  message = String.format(message, e.getMessage());
							  StickyApp.afficherMessageParToastOnUIThread(
										ListeChampionnats.this, message, Toast.LENGTH_LONG);
						  }
					  }
				  }
		);
	}

	/**
	 * Ouvre l'activité permettant de visualiser le classement du championnat
	 *
	 * @param idChampionnat ID du championnat
	 * @param nomChampionnat Nom du championnat
	 */
	public void afficherClassementChampionnat(String idChampionnat, String nomChampionnat)
	{
		// Rejected inside the one-second window after the last accepted action, or while
		// finishing.
		if (actionUtilisateurPermise())
		{
			// The standings screen is opened in championship-standings mode, with the
			// championship's id and name passed as extras.
			Intent actListeUtil = new Intent(this, ListeUtilisateurs.class);
			actListeUtil.putExtra(ListeUtilisateurs.EXTRA_AFFICHER_CLASSEMENT, true);
			actListeUtil.putExtra(ListeUtilisateurs.EXTRA_AFFICHER_CLASSEMENT_DE_CHAMP, true);
			actListeUtil.putExtra(ListeUtilisateurs.EXTRA_OBJID_CHAMP, idChampionnat);
			actListeUtil.putExtra(ListeUtilisateurs.EXTRA_NOM_CHAMP, nomChampionnat);
			startActivity(actListeUtil);
		}
	}

	/**
	 * Ouvre l'activité permettant de visualiser les parties du championnat
	 *
	 * @param idChampionnat ID du championnat
	 */
	public void voirListePartiesEnModeSpectateur(String idChampionnat)
	{
		// Same rapid-click guard as the other actions.
		if (actionUtilisateurPermise())
		{
			// The game-list screen is opened in spectator mode and limited to this championship by
			// its id.
			Intent actListePartie = new Intent(this, ListePartiesEnLigne.class);
			actListePartie.putExtra(
					  ListePartiesEnLigne.INTENT_EXTRA_EN_MODE_SPECTATEUR, true);
			actListePartie.putExtra(
					  ListePartiesEnLigne.INTENT_EXTRA_EN_MODE_SPECTATEUR_ID_CHAMP,
					  idChampionnat);
			startActivity(actListePartie);
		}
	}

	/**
	 * Ouvre la popup permettant d'inscrire un warlord à un championnat
	 *
	 * @param idChampionnat ID du championnat à rejoindre
	 */
	public void lancerProcedureAjoutUtilisateurAChampionnat(String idChampionnat)
	{
		// Everything below runs only if the click guard accepts the action, so a double tap does
		// not rebuild the popup twice.
		if (actionUtilisateurPermise())
		{
			// On conserve l'ID du champ que l'on veut rejoindre
			idChampionnatEnInteraction = idChampionnat;

			// on affiche la popup de sélection du warlord à engager dans le championnat
			clPopupInscription.setVisibility(View.VISIBLE);

			// Texte détaillant la marche suivie pour inscrire un warlord à un championnat
			tvPopupInscriptionDetails.setText(getString(R.string.act_liste_championnats_bd_inscription_details));

			// Récupération des infos pour le championnat
			DetailsChampionnat detailsChampionnat = null;
			// Linear search of the shared list by objectId; if no pair matches, detailsChampionnat
			// stays null and no character is offered.
			for (Pair<String,DetailsChampionnat> infosChamp : listeCouplesObjectIdChampionnats)
			{
				if (infosChamp.first.equals(idChampionnat))
				{
					detailsChampionnat = infosChamp.second;
					break;
				}
			}

			// Décodage des personnages autorisés
			Map<Integer, Boolean> infosPersonnagesAutorises = new HashMap<>();
			// With no details, the permissions map stays empty, so the character spinner ends up
			// with no entries.
			if (detailsChampionnat != null)
			{
				// The string is read from the details; only the open-championship fetch supplies
				// it.
				String persosAutorises = detailsChampionnat.getPersosAutorises();
				// An empty string leaves the map empty and the spinner empty.
				if (!persosAutorises.isEmpty())
				{
					// Entries are separated by '-' and each holds "id#flag"; for "1#1-2#0-3#1" the
					// map becomes {1:true, 2:false, 3:true}.
					String[] entries = persosAutorises.split("-");
					for (String entry : entries)
					{
						String[] infos = entry.split("#");
						// Integer.parseInt throws on a non-numeric id or flag, and infos[1]
						// requires a '#' in every entry.
						int idPerso = Integer.parseInt(infos[0]);
						int autorise = Integer.parseInt(infos[1]);
						// Only a flag of exactly 1 allows the character; any other number maps to
						// false.
						infosPersonnagesAutorises.put(idPerso, autorise == 1);
					}
				}
			}

			// On définit les comportements automatiques de la popup de confirmation
			setListenerSpinnerChoixPerso();
			// Listeners are attached before the adapters are set, so the selection the spinners
			// report once filled updates the detail texts.
			setListenerSpinnerChoixRegleSpe();

			// On remplit le spinner de choix des Warlords
			ArrayAdapter<String> arrayAdapterSpPerso =
					  new ArrayAdapter<>(
								 this,
								 R.layout.spinner_item);
			// Counts only the allowed races, so spinner positions stay contiguous even when enum
			// entries are skipped.
			int currentSpinnerIndex = 0;
			// Races are offered in enum declaration order, filtered by the permissions map.
			PersonnageInformations.RacePersonnage[] personnages = PersonnageInformations.RacePersonnage.values();
			for (PersonnageInformations.RacePersonnage racePersonnage : personnages)
			{
				// On ne conserve que les warlords autorisés
				Boolean persoAutorise = infosPersonnagesAutorises.get(racePersonnage.getId());
				// Races missing from the map and races flagged 0 are skipped alike.
				if (persoAutorise != null && persoAutorise)
				{
					// The spinner shows localized names; the map below keeps the link from
					// position to race.
					arrayAdapterSpPerso.add(getResources().getString(racePersonnage.getResIdNomPerso()));
					mapIndexSpinnerPersonnages.put(currentSpinnerIndex,
								 racePersonnage);
					currentSpinnerIndex++;
				}
			}

			// The dropdown uses a roomier row layout than the closed spinner.
			arrayAdapterSpPerso.setDropDownViewResource(R.layout.spinner_item_big_padding);
			// Setting a new adapter replaces the previous championship's entries.
			spinnerChoixPerso.setAdapter(arrayAdapterSpPerso);

			// On remplit le spinner de choix de la règle spéciale
			ArrayAdapter<Spanned> arrayAdapterSpRegleSpe =
					  new ArrayAdapter<>(
								 this,
								 R.layout.spinner_item);

			// Nine rules are added in a fixed order; position i here must match position i in
			// setListenerSpinnerChoixRegleSpe and idRegleSpeDepuisChoixSpinner, or the player
			// would see one rule and register with another.
			arrayAdapterSpRegleSpe.add(
					  Html.fromHtml(getResources().getString(R.string.regle_spe_attaque_de_morsure_nom_not_bold),
								 Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
			arrayAdapterSpRegleSpe.add(
					  Html.fromHtml(getResources().getString(R.string.regle_spe_attaque_empoisonnee_nom_notbold),
								 Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
			arrayAdapterSpRegleSpe.add(
					  Html.fromHtml(getResources().getString(R.string.regle_spe_desamorcage_nom_notbold),
								 Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
			arrayAdapterSpRegleSpe.add(
					  Html.fromHtml(getResources().getString(R.string.regle_spe_initiative_nom_notbold),
								 Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
			arrayAdapterSpRegleSpe.add(
					  Html.fromHtml(getResources().getString(R.string.regle_spe_pestifere_nom_notbold),
								 Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
			arrayAdapterSpRegleSpe.add(
					  Html.fromHtml(getResources().getString(R.string.regle_spe_porteur_de_baguette_de_feu_nom_notbold),
								 Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
			arrayAdapterSpRegleSpe.add(
					  Html.fromHtml(getResources().getString(R.string.regle_spe_porteur_de_baguette_de_tp_nom_notbold),
								 Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
			arrayAdapterSpRegleSpe.add(
					  Html.fromHtml(getResources().getString(R.string.regle_spe_rapide_nom_notbold),
								 Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));
			arrayAdapterSpRegleSpe.add(
					  Html.fromHtml(getResources().getString(R.string.regle_spe_voleur_nom_notbold),
								 Html.FROM_HTML_MODE_COMPACT, htmlImgGetter, null));

			// Same roomy dropdown layout as the character spinner.
			arrayAdapterSpRegleSpe.setDropDownViewResource(R.layout.spinner_item_big_padding);
			// The list is rebuilt each time the popup opens, so the selection goes back to the
			// first rule.
			spinnerChoixRegleSpe.setAdapter(arrayAdapterSpRegleSpe);
		}
	}

	/**
	 * Définit le comportement des textes de description lors du choix d'une règle spéciale,
	 * via le spinner associé
	 */
	private void setListenerSpinnerChoixRegleSpe()
	{
		// Only the details text changes; the chosen rule is read directly from the spinner at
		// registration time.
		spinnerChoixRegleSpe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			// Positions follow the fill order in lancerProcedureAjoutUtilisateurAChampionnat: 0 is
			// the bite attack, 8 the thief rule.
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
			{
				// On localise l'élément sélectionné
				if (position == 0)
				{
					tvDetailsRegleSpe.setText(Html.fromHtml(
							  getResources().getString(R.string.regle_spe_attaque_de_morsure_details),
							  Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
				} else if (position == 1)
				{
					tvDetailsRegleSpe.setText(Html.fromHtml(
							  getResources().getString(R.string.regle_spe_attaque_empoisonnee_details),
							  Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
				} else if (position == 2)
				{
					tvDetailsRegleSpe.setText(Html.fromHtml(
							  getResources().getString(R.string.regle_spe_desamorcage_details),
							  Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
				} else if (position == 3)
				{
					tvDetailsRegleSpe.setText(Html.fromHtml(
							  getResources().getString(R.string.regle_spe_initiative_details),
							  Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
				} else if (position == 4)
				{
					tvDetailsRegleSpe.setText(Html.fromHtml(
							  getResources().getString(R.string.regle_spe_pestifere_details),
							  Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
				} else if (position == 5)
				{
					tvDetailsRegleSpe.setText(Html.fromHtml(
							  getResources().getString(R.string.regle_spe_porteur_de_baguette_de_feu_details),
							  Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
				} else if (position == 6)
				{
					tvDetailsRegleSpe.setText(Html.fromHtml(
							  getResources().getString(R.string.regle_spe_porteur_de_baguette_de_tp_details),
							  Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
				} else if (position == 7)
				{
					tvDetailsRegleSpe.setText(Html.fromHtml(
							  getResources().getString(R.string.regle_spe_rapide_details),
							  Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
				} else if (position == 8)
				{
					tvDetailsRegleSpe.setText(Html.fromHtml(
							  getResources().getString(R.string.regle_spe_voleur_details),
							  Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null));
				}
			}

			// Clearing the selection keeps the last details text.
			public void onNothingSelected(AdapterView<?> adapterView)
			{
				return;
			}
		});
	}

	/**
	 * Construit le détail du warlord suivi des règles spéciales de sa dernière version moteur.
	 *
	 * @param racePersonnage Race du personnage pour lequel on veut récupérer les détails de ses règles sépciales
	 * @return L'ensemble des détails des règles sépciales du warlord présentées de manière formatée sous la forme
	 * d'un Spanned (à passer dans un TextView ou autre)
	 */
	private Spanned detailsPersonnage(PersonnageInformations.RacePersonnage racePersonnage)
	{
		// les détails du warlord
		StringBuilder details = new StringBuilder(getResources().getString(racePersonnage.getResIdDetailsPerso()));

		// on ajoute les règles spéciales de sa dernière version
		for (ReglesSpeciales reglesSpeciale : racePersonnage.getListeReglesSpeDerniereVersionMoteur())
		{
			// Each special rule can have several detail strings; all are appended in order.
			for (Integer resId : reglesSpeciale.getResDetails())
			{
				// Each detail ends with two HTML line breaks, so blocks are separated by a blank
				// line once the HTML is rendered.
				details.append(getResources().getString(resId)).append("<br/><br/>");
			}
		}

		// Legacy mode with the local image getter renders any inline images the strings reference.
		return Html.fromHtml(details.toString(), Html.FROM_HTML_MODE_LEGACY, htmlImgGetter, null);
	}

	/**
	 * Applique en écouteur sur la sélection du warlord dans le spinner de choix à engager
	 */
	private void setListenerSpinnerChoixPerso(){
		// Maps the selected position back to a race and updates name, portrait and description.
		spinnerChoixPerso.setOnItemSelectedListener(
				  new AdapterView.OnItemSelectedListener()
				  {
					  // Position is looked up in mapIndexSpinnerPersonnages, filled in the same
					  // order as the spinner entries.
					  public void onItemSelected(AdapterView<?> adapterView, View view,
														  int position, long id)
					  {
						  // On localise l'élément sélectionné
						  PersonnageInformations.RacePersonnage racePersonnage =
									 mapIndexSpinnerPersonnages.get(position);

						  // A position with no race in the map gives null; no branch matches and
						  // the texts stay as they were.
						  if (PersonnageInformations.RacePersonnage.Nain.equals(racePersonnage))
						  {
							  tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.Nain));
							  tvNomPerso.setText(getString(R.string.personnage_nain));
							  ivPersonnage.setImageResource(R.drawable.perso_combat_nain);

							  // Most races hide the rule spinner and its three texts; only the
							  // Humain branch shows them.
							  spinnerChoixRegleSpe.setVisibility(View.GONE);
							  tvChoixRegleSpe.setVisibility(View.GONE);
							  tvDetailsPolyvalent.setVisibility(View.GONE);
							  tvDetailsRegleSpe.setVisibility(View.GONE);
						  } else if (PersonnageInformations.RacePersonnage.Elfe.equals(racePersonnage))
						  {
							  tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.Elfe));
							  tvNomPerso.setText(getString(R.string.personnage_elfe));
							  ivPersonnage.setImageResource(R.drawable.perso_combat_elfe);

							  spinnerChoixRegleSpe.setVisibility(View.GONE);
							  tvChoixRegleSpe.setVisibility(View.GONE);
							  tvDetailsPolyvalent.setVisibility(View.GONE);
							  tvDetailsRegleSpe.setVisibility(View.GONE);
						  } else if (PersonnageInformations.RacePersonnage.Gobelin.equals(racePersonnage))
						  {
							  tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.Gobelin));
							  tvNomPerso.setText(getString(R.string.personnage_gobelin));
							  ivPersonnage.setImageResource(R.drawable.perso_combat_gob);

							  spinnerChoixRegleSpe.setVisibility(View.GONE);
							  tvChoixRegleSpe.setVisibility(View.GONE);
							  tvDetailsPolyvalent.setVisibility(View.GONE);
							  tvDetailsRegleSpe.setVisibility(View.GONE);
						  } else if (PersonnageInformations.RacePersonnage.Humain.equals(racePersonnage))
						  {
							  tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.Humain));
							  tvNomPerso.setText(getString(R.string.personnage_humain));
							  ivPersonnage.setImageResource(R.drawable.perso_combat_humain);

							  // The Humain branch is the only one that shows the special-rule
							  // choice.
							  spinnerChoixRegleSpe.setVisibility(View.VISIBLE);
							  tvChoixRegleSpe.setVisibility(View.VISIBLE);
							  tvDetailsPolyvalent.setVisibility(View.VISIBLE);
							  tvDetailsRegleSpe.setVisibility(View.VISIBLE);
						  } else if (PersonnageInformations.RacePersonnage.Orc.equals(racePersonnage))
						  {
							  tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.Orc));
							  tvNomPerso.setText(getString(R.string.personnage_orc));
							  ivPersonnage.setImageResource(R.drawable.perso_combat_orc);

							  spinnerChoixRegleSpe.setVisibility(View.GONE);
							  tvChoixRegleSpe.setVisibility(View.GONE);
							  tvDetailsPolyvalent.setVisibility(View.GONE);
							  tvDetailsRegleSpe.setVisibility(View.GONE);
						  } else if (PersonnageInformations.RacePersonnage.HommeBete.equals(racePersonnage))
						  {
							  tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.HommeBete));
							  tvNomPerso.setText(getString(R.string.personnage_homme_bete));
							  ivPersonnage.setImageResource(R.drawable.perso_combat_hommebete);

							  spinnerChoixRegleSpe.setVisibility(View.GONE);
							  tvChoixRegleSpe.setVisibility(View.GONE);
							  tvDetailsPolyvalent.setVisibility(View.GONE);
							  tvDetailsRegleSpe.setVisibility(View.GONE);
						  } else if (PersonnageInformations.RacePersonnage.Magicien.equals(racePersonnage))
						  {
							  tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.Magicien));
							  tvNomPerso.setText(getString(R.string.personnage_magicien));
							  ivPersonnage.setImageResource(R.drawable.perso_combat_magicienne);

							  spinnerChoixRegleSpe.setVisibility(View.GONE);
							  tvChoixRegleSpe.setVisibility(View.GONE);
							  tvDetailsPolyvalent.setVisibility(View.GONE);
							  tvDetailsRegleSpe.setVisibility(View.GONE);
						  } else if (PersonnageInformations.RacePersonnage.BebeHybride.equals(racePersonnage))
						  {
							  tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.BebeHybride));
							  tvNomPerso.setText(getString(R.string.personnage_bebe_hybride));
							  ivPersonnage.setImageResource(R.drawable.perso_combat_bebe);

							  spinnerChoixRegleSpe.setVisibility(View.GONE);
							  tvChoixRegleSpe.setVisibility(View.GONE);
							  tvDetailsPolyvalent.setVisibility(View.GONE);
							  tvDetailsRegleSpe.setVisibility(View.GONE);
						  } else if (PersonnageInformations.RacePersonnage.Voleur.equals(racePersonnage))
						  {
							  tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.Voleur));
							  tvNomPerso.setText(getString(R.string.personnage_voleur));
							  ivPersonnage.setImageResource(R.drawable.perso_combat_voleur);

							  spinnerChoixRegleSpe.setVisibility(View.GONE);
							  tvChoixRegleSpe.setVisibility(View.GONE);
							  tvDetailsPolyvalent.setVisibility(View.GONE);
							  tvDetailsRegleSpe.setVisibility(View.GONE);
						  } else if (PersonnageInformations.RacePersonnage.HommeLezard.equals(racePersonnage))
						  {
							  tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.HommeLezard));
							  tvNomPerso.setText(getString(R.string.personnage_homme_lezard));
							  ivPersonnage.setImageResource(R.drawable.perso_combat_lezard);

							  spinnerChoixRegleSpe.setVisibility(View.GONE);
							  tvChoixRegleSpe.setVisibility(View.GONE);
							  tvDetailsPolyvalent.setVisibility(View.GONE);
							  tvDetailsRegleSpe.setVisibility(View.GONE);
						  } else if (PersonnageInformations.RacePersonnage.ElfeNoir.equals(racePersonnage))
						  {
							  tvDetailsChoixPerso.setText(detailsPersonnage(PersonnageInformations.RacePersonnage.ElfeNoir));
							  tvNomPerso.setText(getString(R.string.personnage_elfe_noir));
							  ivPersonnage.setImageResource(R.drawable.perso_combat_elfe_noir);

							  spinnerChoixRegleSpe.setVisibility(View.GONE);
							  tvChoixRegleSpe.setVisibility(View.GONE);
							  tvDetailsPolyvalent.setVisibility(View.GONE);
							  tvDetailsRegleSpe.setVisibility(View.GONE);
						  }
					  }

					  // Clearing the selection keeps the last race's details.
					  public void onNothingSelected(AdapterView<?> parent)
					  {
						  return;
					  }
				  });
	}


	/**
	 * Retourne l'ID de la règle spéciale sélectionnée par le joueur dans le spinner de choix
	 *
	 * @return l'ID de la règle spéciale sélectionnée par le joueur dans le spinner de choix
	 */
	private int idRegleSpeDepuisChoixSpinner()
	{
		// For an ArrayAdapter the item id equals the position, so this is the selected position,
		// or a negative value when nothing is selected.
		int selection = (int) spinnerChoixRegleSpe.getSelectedItemId();
		// Cases follow the same 0 to 8 order used to fill the rule spinner.
		switch (selection)
		{
			case 0:
				return ReglesSpeciales.AttaqueDeMorsure.getId();
			case 1:
				return ReglesSpeciales.AttaqueEmpoisonnee.getId();
			case 2:
				return ReglesSpeciales.Desamorcage.getId();
			case 3:
				return ReglesSpeciales.Initiative.getId();
			case 4:
				return ReglesSpeciales.Pestifere.getId();
			case 5:
				return ReglesSpeciales.PorteurDeBaguetteDeFeu.getId();
			case 6:
				return ReglesSpeciales.PorteurDeBaguetteDeTp.getId();
			case 7:
				return ReglesSpeciales.Rapide.getId();
			case 8:
				return ReglesSpeciales.Voleur.getId();
			default:
				// Any other position throws, which would end the registration attempt with a
				// crash.
				throw new RuntimeException(
						  "CreerPartie::idRegleSpeDepuisChoixSpinner() id inconnu : " + selection);
		}
	}

	/**
	 * Retourne l'ID du warlord sélectionné par le joueur dans le spinner de choix
	 *
	 * @return l'ID du warlord sélectionné par le joueur dans le spinner de choix, 0 si aucun
	 */
	private int idPersonnageDepuisChoixSpinner()
	{
		// The item id equals the position for this ArrayAdapter.
		int selection = (int) spinnerChoixPerso.getSelectedItemId();
		// The race is looked up from the spinner position, so this depends on the map matching the
		// entries now shown.
		PersonnageInformations.RacePersonnage racePersonnage = mapIndexSpinnerPersonnages.get(selection);
		if (racePersonnage != null)
		{
			return mapIndexSpinnerPersonnages.get(selection).getId();
		} else
		{
			// 0 is returned when the position has no race, for example when the spinner is empty.
			return 0;
		}
	}

	/**
	 * S'inscrire à un championnat
	 */
	private void ajouterJoueurAChampionnatEnBackground()
	{
		// Affichage de la popup de chargement
		afficherBDChargementInscription();

		// Règle spéciale choisie, uniquement pour le personnage d'ID 2
		JSONArray jsonReglesSpe = new JSONArray();
		// The character id decides whether a special rule is sent.
		int idPersonnage = idPersonnageDepuisChoixSpinner();
		// Only id 2 sends a rule, and the rule spinner is read only then, so its exception cannot
		// occur for other characters.
		if (idPersonnage == 2)
		{
			// For other characters the array stays empty and is sent as "[]".
			jsonReglesSpe.put(idRegleSpeDepuisChoixSpinner());
		}

		// Paramètres de la fonction cloud
		HashMap<String, Object> params = new HashMap<>();
		// The server receives the player, championship, character, rules as a JSON string, and app
		// version.
		params.put("idJoueur", ParseUser.getCurrentUser().getObjectId());
		// Set when the popup was opened; used again in the success callback to update the adapter.
		params.put("idChampionnat", idChampionnatEnInteraction);
		params.put("idPersonnage", idPersonnage);
		// Sent as a JSON string rather than a list, e.g. "[5]" for one rule with id 5.
		params.put("jsonRegSpe", jsonReglesSpe.toString());
		params.put("versionCode", ((StickyApp)getApplication()).getVersionCode());

		// appel
		ParseCloud.callFunctionInBackground("ajouterJoueurAChampionnat", params,
				  new FunctionCallback<HashMap>()
				  {
					  // Only the "error" code is read; a result payload, if any, is ignored.
					  public void done(HashMap functionResults, ParseException e)
					  {
						  // Hides both loading popups, including the registration one shown before
						  // the call.
						  masquerBDChargement();
						  if (e == null)
						  {
							  Integer codeErreur = (Integer) functionResults.get("error");
							  // On success the player is told and the matching row is updated
							  // locally rather than refetched.
							  if (codeErreur == ParseUtils.FantasyRacingErrorCode.NO_ERROR.getErrorCode())
							  {
								  String message = getResources().getString(
											R.string.act_liste_championnats_confirm_ajout);
								  StickyApp.afficherMessageParToastOnUIThread(
											ListeChampionnats.this, message);

								  // On actualise l'état du championnat
								  adapterChampionnat.rejoindreChampionnat(idChampionnatEnInteraction);
							  } else if (codeErreur == ParseUtils.FantasyRacingErrorCode.COMMON_ERROR_APP_PAS_A_JOUR.getErrorCode())
							  {
								  // Outdated-app codes show a toast; other codes give no feedback.
								  String message = getResources().getString(
											R.string.parse_erreur_common_app_pas_a_jour);
								  StickyApp.afficherMessageParToastOnUIThread(
											ListeChampionnats.this, message);
							  }
						  } else
						  {
							  // erreur
							  String message = getResources().getString(R.string.erreur);
							  // Exception message goes into the generic error format string.
							  message = String.format(message, e.getMessage());
							  StickyApp.afficherMessageParToastOnUIThread(
										ListeChampionnats.this, message, Toast.LENGTH_LONG);
						  }
					  }
				  }
		);
	}

	//  ------------ METHODES UTILITAIRES -------------

	/**
	 * Détermine si un action utilisateur est permise (anti-clic rapide sur les boutons)
	 *
	 * @return true si l'action utilisateur est permise, false sinon
	 */
	private boolean actionUtilisateurPermise()
	{
		// vérification que l'écran n'est pas en cours de fermeture
		if (!isFinishing())
		{
			// vérification de clics trop rapides
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
			{
				// Within one second of the last accepted action: e.g. last at 4500 ms, now 5000
				// ms, 500 < 1000, so rejected and the timestamp is left unchanged.
				return false;
			} else
			{
				// Only accepted actions move the timestamp, so repeated fast taps cannot push the
				// window forward.
				lastClickTime = SystemClock.elapsedRealtime();
			}
			// Reached only when not finishing and outside the window.
			return true;
		}
		// Also returned while the activity is finishing, so no new screen is opened as it closes.
		return false;
	}

	/**
	 * Passes the shared list back to the adapter after each successful fetch so it redraws with
	 * the new contents.
	 */
	private void majAdapter()
	{
		adapterChampionnat.remplacerListeChampionnats(
				  listeCouplesObjectIdChampionnats);
	}

	/**
	 * Affiche la popup de chargement
	 */
	private void afficherBDChargement()
	{
		// Skipped while finishing, so a refresh never shows the popup on a closing screen.
		if (!isFinishing())
		{
			clPopupChargement.setVisibility(View.VISIBLE);

			// On choisit aléatoirement l'une des deux animations
			Random r = new Random();
			// nextInt(2) returns 0 or 1, so each animation is picked half the time.
			if (r.nextInt(2) == 0)
			{
				// The background must be an AnimationDrawable, since it is cast and started right
				// after.
				ivPopupChargement.setBackgroundResource(R.drawable.menus_chgt_trefle_anim);
			} else
			{
				ivPopupChargement.setBackgroundResource(R.drawable.menus_chgt_bdf_anim);
			}
			((AnimationDrawable) ivPopupChargement.getBackground()).start();
		}
	}

	/**
	 * Affiche la popup de chargement lors de l'inscription au championnat
	 */
	private void afficherBDChargementInscription()
	{
		// Same finishing guard as the main loading popup.
		if (!isFinishing())
		{
			clPopupChargementInscription.setVisibility(View.VISIBLE);

			// On choisit aléatoirement l'une des deux animations
			Random r = new Random();
			// Same coin flip between the two animations.
			if (r.nextInt(2) == 0)
			{
				ivPopupChargementInscription.setBackgroundResource(R.drawable.menus_chgt_trefle_anim);
			} else
			{
				ivPopupChargementInscription.setBackgroundResource(R.drawable.menus_chgt_bdf_anim);
			}
			((AnimationDrawable) ivPopupChargementInscription.getBackground()).start();
		}
	}

	/**
	 * Masque les popups de chargement
	 */
	private void masquerBDChargement()
	{
		// Records in Crashlytics when the popups were last hidden, for crash reports.
		final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		// The key holds the current time in milliseconds and is overwritten on every call.
		crashlytics.setCustomKey("LPEL_alertdialog_mas", Calendar.getInstance().getTimeInMillis());
		// The views are left alone if the activity is finishing.
		if (!isFinishing())
		{
			clPopupChargement.setVisibility(View.GONE);
			// Stops the animation only when a background was set, which happens only after the
			// popup has been shown once.
			if (ivPopupChargement != null && ivPopupChargement.getBackground() != null)
			{
				((AnimationDrawable) ivPopupChargement.getBackground()).stop();
			}

			// Both popups are hidden together, so any cloud callback can call this without knowing
			// which one is showing.
			clPopupChargementInscription.setVisibility(View.GONE);
			if (ivPopupChargementInscription != null
					  && ivPopupChargementInscription.getBackground() != null)
			{
				((AnimationDrawable) ivPopupChargementInscription.getBackground()).stop();
			}
		}
	}
}
