// Stand-in for the game's cloud code (the game's own server logic is not available): one cloud function per
// name the app calls, written from how the app builds its parameters and decodes each reply. Replies are
// {error, result}. The game state lives in Parse classes (StickyPartie, CloudInteraction, FinDePartie,
// Championnat, the _User fields the app reads, Parchemin, PointsPartie), so LiveQuery carries each change.

// ParseUtils.FantasyRacingErrorCode: the same numbers as the app's enum (the only place they are set here).
const ERR = {
  NO_ERROR: 0, ERREUR_INDETERMINEE: 1, COMMON_ERROR_APP_PAS_A_JOUR: 2,
  BETA_KEY_ALREADY_USED: 10, BETA_KEY_WRONG_BETA_KEY: 11,
  JOUEUR_ERREUR_JOUEUR_NEXISTE_PAS: 20, JOUEUR_ERREUR_PAS_ASSEZ_DOR: 21, JOUEUR_ERREUR_PAS_DE_POINT_SAUVEGARDE: 22,
  PARCHEMIN_ERREUR_AUCUN_DISPO: 30, PARCHEMIN_ERREUR_PARCHEMIN_NEXISTE_PAS: 31, PARCHEMIN_ERREUR_PARCHEMIN_NON_DISPO: 32,
  PLATEAU_PERSO_N_EXISTE_PAS: 40,
  STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS: 100, STICKY_PARTIE_ERREUR_NB_JOUEURS_MAX: 101,
  STICKY_PARTIE_ERREUR_INSCRIPTION_MAUVAIS_TYPE_DE_PARTIE: 102, STICKY_PARTIE_ERREUR_JOUEUR_NE_POSSEDE_PAS_PARCHEMIN: 103,
  STICKY_PARTIE_ERREUR_JOUEUR_DEJA_DS_PARTIE: 104, STICKY_PARTIE_ERREUR_INSCRIPTIONS_FERMEES: 105,
  STICKY_PARTIE_ERREUR_TOUR_DE_JEU_JOUEUR_PAS_ASSEZ_RAPIDE: 106, STICKY_PARTIE_ERREUR_PLATEAU_PERSO_NEXSITE_PAS: 107,
  STICKY_PARTIE_ERREUR_INFOS_DE_CREATION_INCORRECTES: 108, STICKY_PARTIE_ERREUR_NB_JOUEURS_NON_COMPATIBLE: 109,
  STICKY_PARTIE_ERREUR_NB_JOUEURS_INSUFFISANT: 110, STICKY_PARTIE_ERREUR_PARTIE_DEJA_DEMARRE: 111,
  STICKY_PARTIE_ERREUR_PARTIE_N_A_PAS_DEMARRE: 112, STICKY_PARTIE_ERREUR_PARTIE_INTERROMPUE: 113,
  STICKY_PARTIE_ERREUR_PARTIE_DEJA_SAUVEGARDEE: 114,
};
// Oldest app versionCode served (BuildConfig.VERSION_CODE); older apps get COMMON_ERROR_APP_PAS_A_JOUR.
const VERSION_CODE_MIN = Number(process.env.FANTASYRACING_VERSION_CODE_MIN || 384);
const PAGE_JOUEURS = 50;
const PAQUET_CI = 100;
const NB_PERSONNAGES = 11;
const M = { useMasterKey: true };

class Refus { constructor(code) { this.code = code; } }
const refus = code => { throw new Refus(code); };

// Each function answers {error, result}: a Refus gives its code, an out-of-date app gets APP_PAS_A_JOUR.
// corps gets the parameters and the request (req.user: the calling player).
function fonction(nom, corps, verifierVersion = true) {
  Parse.Cloud.define(nom, async req => {
    const p = req.params;
    if (verifierVersion && p.versionCode !== undefined && Number(p.versionCode) < VERSION_CODE_MIN) {
      return { error: ERR.COMMON_ERROR_APP_PAS_A_JOUR, result: {} };
    }
    try {
      return { error: ERR.NO_ERROR, result: await corps(p, req) };
    } catch (e) {
      if (e instanceof Refus) return { error: e.code, result: {} };
      throw e;
    }
  });
}

const obtenir = (classe, id, code, inclure = []) =>
  (typeof id === 'string' && id ? new Parse.Query(classe).include(inclure).get(id, M).catch(() => null) : Promise.resolve(null))
    .then(o => o || refus(code));
const joueur = id => obtenir(Parse.User, id, ERR.JOUEUR_ERREUR_JOUEUR_NEXISTE_PAS);
const partie = (id, inclure) => obtenir('StickyPartie', id, ERR.STICKY_PARTIE_ERREUR_PARTIE_NEXISTE_PAS, inclure);
const idsJoueurs = sp => (sp.get('listeJoueurs') || []).map(u => u.id);
const pointeur = (classe, id) => ({ __type: 'Pointer', className: classe, objectId: id });
const tous = q => q.limit(10000).find(M);
const indexer = (prefixe, liste) => Object.fromEntries(liste.map((v, i) => [prefixe + i, v]));
const melanger = t => { for (let i = t.length - 1; i > 0; i--) { const j = Math.floor(Math.random() * (i + 1)); [t[i], t[j]] = [t[j], t[i]]; } return t; };
const alea = (min, max) => min + Math.floor(Math.random() * (max - min + 1));

// New accounts start with no points and no gold, and with no previous rank or score (-1: the rankings show no change).
// The LiveQuery of unstarted games casts medianeDureeTourDeJeu (median turn time, seconds) to double, so it needs a
// fraction.
Parse.Cloud.beforeSave(Parse.User, req => {
  if (!req.object.isNew()) return;
  for (const champ of ['score', 'scoreMax', 'classementPrecedent', 'scorePrecedent'].flatMap(c => [c, c + '_1V1']).concat('nbPOs')) {
    if (req.object.get(champ) === undefined) req.object.set(champ, champ.includes('Precedent') ? -1 : 0);
  }
  if (req.object.get('medianeDureeTourDeJeu') === undefined) req.object.set('medianeDureeTourDeJeu', 0.5);
});

// ---------- Games: creation and sign-up ----------

// Characters of one player, from the single-character or the per-slot parameters of the app.
function personnagesDepuisParams(p) {
  if (p.jsonIdsPersonnages) {
    const j = JSON.parse(p.jsonIdsPersonnages);
    return Object.keys(j).sort((a, b) => a - b)
      .map(k => ({ perso: Number(j[k].id), reglesSpe: JSON.parse(j[k].RS || '[]'), parchemins: JSON.parse(j[k].parch || '[]') }));
  }
  const idParchemin = Number(p.idParchemin ?? -1);
  return [{ perso: Number(p.idPersonnage || 0), reglesSpe: JSON.parse(p.jsonRegSpe || '[]'), parchemins: idParchemin > 0 ? [idParchemin] : [] }];
}

// Scrolls used for a game are spent from the player's stock (_User.parchemins = {"id": count}).
function depenserParchemins(user, personnages) {
  const possedes = { ...(user.get('parchemins') || {}) };
  for (const id of personnages.flatMap(pe => pe.parchemins)) {
    if (!(possedes[id] > 0)) refus(ERR.STICKY_PARTIE_ERREUR_JOUEUR_NE_POSSEDE_PAS_PARCHEMIN);
    if (--possedes[id] === 0) delete possedes[id];
  }
  user.set('parchemins', possedes);
}

function verifierDureeTour(user, dureeMaxDeJeu) {
  if (1000 * (user.get('medianeDureeTourDeJeu') || 0) > dureeMaxDeJeu) refus(ERR.STICKY_PARTIE_ERREUR_TOUR_DE_JEU_JOUEUR_PAS_ASSEZ_RAPIDE);
}

async function creerPartie(p, multiPersonnages) {
  const user = await joueur(p.idCreateurPartie);
  const min = Number(p.nbJoueursMin), max = Number(p.nbJoueursMax), parEquipe = Number(p.nbJoueursEquipe || 1);
  const nbToursDeJeu = Number(p.nbToursDeJeu || 10), dureeMaxDeJeu = Number(p.dureeMaxDeJeu);
  if (!(min >= 2 && max >= min && max <= 20 && parEquipe >= 1 && nbToursDeJeu >= 1 && dureeMaxDeJeu > 0)) {
    refus(ERR.STICKY_PARTIE_ERREUR_INFOS_DE_CREATION_INCORRECTES);
  }
  let toursRepop = p.repopObj || '';
  if (p.plateauDeJeu) {
    await obtenir('PlateauPerso', p.plateauDeJeu, ERR.STICKY_PARTIE_ERREUR_PLATEAU_PERSO_NEXSITE_PAS);
  } else if (Number(p.freqRepopObj) > 0) {
    const tours = [];
    for (let t = Number(p.freqRepopObj); t < nbToursDeJeu; t += Number(p.freqRepopObj)) tours.push(t);
    toursRepop = tours.join(',');
  }
  verifierDureeTour(user, dureeMaxDeJeu);
  const personnages = personnagesDepuisParams(p);
  depenserParchemins(user, personnages);
  const sp = new Parse.Object('StickyPartie');
  await sp.save({
    nomPartie: p.nomPartie || '', isPublic: p.isPublic !== false, nbJoueursMin: min, nbJoueursMax: max,
    nbJoueursParEquipe: parEquipe, idCreateurPartie: user.id, createurPartie: user, typePartie: p.typePartie || 'quotidienne',
    dureeMaxDeJeu, nbToursDeJeu, toursRepopObj: toursRepop,
    objDeDepart: [p.obj1, p.obj2].map(Number).filter(o => o > 0).join(','), plateauDeJeu: p.plateauDeJeu || '',
    listeJoueurs: [user], personnages: personnages.map(pe => ({ id: user.id, ...pe })), multiPersonnages,
    estComplete: false, aDemarre: false, estInterrompue: false, estTerminee: false,
    indexJoueurActif: 0, joueurActif: '', versionForceReset: 0, timestampFinDePartie: 0,
  }, M);
  await user.save(null, M);
  return { partieCreee: true };
}

async function ajouterJoueurAPartie(p, multiPersonnages) {
  const user = await joueur(p.idJoueur);
  const sp = await partie(p.idPartie);
  if (sp.get('aDemarre') || sp.get('estInterrompue')) refus(ERR.STICKY_PARTIE_ERREUR_INSCRIPTIONS_FERMEES);
  if (!!sp.get('multiPersonnages') !== multiPersonnages) refus(ERR.STICKY_PARTIE_ERREUR_INSCRIPTION_MAUVAIS_TYPE_DE_PARTIE);
  const ids = idsJoueurs(sp);
  if (ids.includes(user.id)) refus(ERR.STICKY_PARTIE_ERREUR_JOUEUR_DEJA_DS_PARTIE);
  if (ids.length >= sp.get('nbJoueursMax')) refus(ERR.STICKY_PARTIE_ERREUR_NB_JOUEURS_MAX);
  verifierDureeTour(user, sp.get('dureeMaxDeJeu'));
  const personnages = personnagesDepuisParams(p);
  depenserParchemins(user, personnages);
  sp.set('listeJoueurs', [...sp.get('listeJoueurs'), user]);
  sp.set('personnages', [...sp.get('personnages'), ...personnages.map(pe => ({ id: user.id, ...pe }))]);
  sp.set('estComplete', ids.length + 1 >= sp.get('nbJoueursMax'));
  await sp.save(null, M);
  await user.save(null, M);
  return {};
}

fonction('creerPartie', p => creerPartie(p, false));
fonction('creerPartieUnContreUn', p => creerPartie(p, true));
fonction('ajouterJoueurAPartie', p => ajouterJoueurAPartie(p, false));
fonction('ajouterJoueurAPartieEnUnContreUn', p => ajouterJoueurAPartie(p, true));

// ---------- Games: lists ----------

// A game with several characters per player and two players at most is a "one against one".
const enUnContreUn = sp => !!sp.get('multiPersonnages') && sp.get('nbJoueursMax') === 2;

function detailsCommuns(sp) {
  const createur = sp.get('createurPartie');
  return {
    idPartie: sp.id, idCreateur: sp.get('idCreateurPartie'), nomCreateur: createur.get('username') || '',
    nomPartie: sp.get('nomPartie'), typePartie: sp.get('typePartie'), estInterrompue: !!sp.get('estInterrompue'),
    nbJoueursParEquipe: sp.get('nbJoueursParEquipe'), nbToursDeJeu: sp.get('nbToursDeJeu'),
    toursRepopObj: sp.get('toursRepopObj'), objDeDepart: sp.get('objDeDepart'), plateauPersonnalise: !!sp.get('plateauDeJeu'),
    dureeMaxDeJeuMs: sp.get('dureeMaxDeJeu'), partieDEquilibrage: false, partieEnUnContreUn: enUnContreUn(sp),
    jsonDetails: Object.fromEntries(sp.get('listeJoueurs').map(u => [u.id, { nom: u.get('username') || '' }])),
  };
}

const requetePartiesAvecJoueurs = () => new Parse.Query('StickyPartie').include(['createurPartie', 'listeJoueurs']).descending('createdAt');

// Character slots ("id#allowed-..."): a character already taken in the game is no longer offered.
function persosAutorises(sp) {
  const pris = new Set(sp.get('personnages').map(pe => pe.perso));
  return Array.from({ length: NB_PERSONNAGES }, (_, i) => `${i}#${pris.has(i) ? 0 : 1}`).join('-');
}

fonction('recupererTtsLesPartiesNonDemarreesPourJoueur', async p => {
  await joueur(p.idJoueur);
  const parties = await tous(requetePartiesAvecJoueurs().equalTo('aDemarre', false).equalTo('isPublic', true));
  return indexer('partie', parties.map(sp => ({
    ...detailsCommuns(sp), joueurEstDsPartie: idsJoueurs(sp).includes(p.idJoueur),
    nbJoueursMax: sp.get('nbJoueursMax'), nbJoueursMin: sp.get('nbJoueursMin'), nbJoueursCourant: idsJoueurs(sp).length,
    persosAutorises: persosAutorises(sp),
  })));
});

// Moves of other players after the last one the phone has played ("idPartie,timestampServeur#...").
async function nbCINonJouees(sp, idJoueur, infosPartiesEnCours) {
  const connue = (infosPartiesEnCours || '').split('#').map(s => s.split(',')).find(([id]) => id === sp.id);
  return new Parse.Query('CloudInteraction').equalTo('idPartie', pointeur('StickyPartie', sp.id))
    .notEqualTo('idJoueur', pointeur('_User', idJoueur)).greaterThan('timestampServeur', connue ? Number(connue[1]) : 0).count(M);
}

async function partiesDemarreesOuTerminees(p, requete) {
  const user = await joueur(p.idJoueur);
  const parties = await tous(requete);
  const liste = [];
  for (const sp of parties) {
    liste.push({
      ...detailsCommuns(sp), joueurActif: sp.get('joueurActif') || '',
      partieADemarre: String(!!sp.get('aDemarre')), joueurEstDsPartie: String(idsJoueurs(sp).includes(user.id)),
      estComplete: String(!!sp.get('estComplete')), estTerminee: !!sp.get('estTerminee'),
      nbJoueursMax: String(sp.get('nbJoueursMax')), nbJoueursMin: String(sp.get('nbJoueursMin')),
      nbJoueursCourant: String(idsJoueurs(sp).length),
      nbCINonJouees: await nbCINonJouees(sp, user.id, p.infosPartiesEnCours),
      nbCIT2Total: await new Parse.Query('CloudInteraction').equalTo('idPartie', pointeur('StickyPartie', sp.id)).equalTo('typeInteraction', 2).count(M),
      timestampFinDePartie: sp.get('timestampFinDePartie') || 0, versionForceReset: sp.get('versionForceReset') || 0,
      ...(sp.get('estTerminee') ? { classement: sp.get('classement') } : {}),
    });
  }
  return { soldePOs: user.get('nbPOs') || 0, ...indexer('partie', liste) };
}

fonction('recupererTtsLesPartiesPourJoueur', p =>
  partiesDemarreesOuTerminees(p, requetePartiesAvecJoueurs().equalTo('listeJoueurs', pointeur('_User', p.idJoueur))));
fonction('recupererLesPartiesSpectateurDsChampionnat', p =>
  partiesDemarreesOuTerminees(p, requetePartiesAvecJoueurs().equalTo('idChampionnat', p.idChampionnat || '')));

fonction('verifierTourDeJeuPourJoueur', async p => {
  const parties = await tous(new Parse.Query('StickyPartie').equalTo('joueurActif', p.idJoueur || '')
    .equalTo('aDemarre', true).equalTo('estTerminee', false).equalTo('estInterrompue', false));
  return indexer('partie', parties.map(sp => ({ nomPartie: sp.get('nomPartie'), objIdPartie: sp.id, versionForceReset: sp.get('versionForceReset') || 0 })));
});

fonction('recupererVersionForceResetPourPartie', async p => ({ versionForceReset: (await partie(p.idPartie)).get('versionForceReset') || 0 }));

fonction('recupererImagePlateau', async p => {
  const sp = await partie(p.idPartie);
  const plateau = sp.get('plateauDeJeu') && await new Parse.Query('PlateauPerso').get(sp.get('plateauDeJeu'), M).catch(() => null);
  return { imgPlateau: (plateau && plateau.get('img64')) || '' };
});

// ---------- Games: start ----------

// Random board as the local game builds one: a row of gifts on row 3, then every 4 to 7 rows, and one
// obstacle row between two gift rows. Cases are "<id>-<x>,<y>" joined by '#'.
function genererPlateau(nbColonnes) {
  const nbLignes = alea(16, 25);
  const cases = [];
  const lignesCadeaux = [3];
  for (let l = 3 + alea(4, 7); l < nbLignes - 1; l += alea(4, 7)) lignesCadeaux.push(l);
  lignesCadeaux.forEach((l, i) => {
    for (let x = 0; x < nbColonnes; x++) {
      const tirage = alea(0, 100);
      cases.push(`${i === 0 || tirage <= 79 ? 'C0' : tirage <= 86 ? 'CT' : tirage <= 93 ? 'CB' : 'CP'}-${x},${l}`);
    }
    const suivante = lignesCadeaux[i + 1] ?? nbLignes - 1;
    const [obstacle, pctAbsent] = [null, ['M0', 40], ['O0', 70], ['T0', 30], ['R0', 75], ['V', 15]][alea(0, 5)] || [];
    if (obstacle && suivante > l + 1) {
      const y = alea(l + 1, suivante - 1);
      for (let x = 0; x < nbColonnes; x++) {
        if (alea(1, 100) > pctAbsent) cases.push(`${obstacle === 'V' ? ['VG', 'VH', 'VB', 'VD'][alea(0, 3)] : obstacle}-${x},${y}`);
      }
    }
  });
  return { nbLignes, detailsCases: cases.join('#') };
}

// Start state that both players decode the same way: play order (key order of infosDebutDePartie), starting
// columns, teams, rules and scrolls of each character, the board. Stored once, handed to every player.
async function demarrerPartie(p) {
  const sp = await partie(p.idPartie, ['listeJoueurs']);
  if (sp.get('aDemarre')) refus(ERR.STICKY_PARTIE_ERREUR_PARTIE_DEJA_DEMARRE);
  if (sp.get('estInterrompue')) refus(ERR.STICKY_PARTIE_ERREUR_PARTIE_INTERROMPUE);
  const joueurs = sp.get('listeJoueurs'), parEquipe = sp.get('nbJoueursParEquipe'), multi = !!sp.get('multiPersonnages');
  if (joueurs.length < Math.max(2, sp.get('nbJoueursMin'))) refus(ERR.STICKY_PARTIE_ERREUR_NB_JOUEURS_INSUFFISANT);
  if (!multi && parEquipe > 1 && joueurs.length % parEquipe !== 0) refus(ERR.STICKY_PARTIE_ERREUR_NB_JOUEURS_NON_COMPATIBLE);
  const ids = [...new Set(sp.get('personnages').map(pe => pe.id))], nbEquipes = ids.length / parEquipe;
  const rangs = {};
  const personnages = sp.get('personnages').map(pe => ({ ...pe, cle: multi ? `${pe.id}#${rangs[pe.id] = (rangs[pe.id] ?? -1) + 1}` : pe.id }));
  let plateau;
  if (sp.get('plateauDeJeu')) {
    const pl = await obtenir('PlateauPerso', sp.get('plateauDeJeu'), ERR.PLATEAU_PERSO_N_EXISTE_PAS);
    plateau = { nbLignes: pl.get('nbLignes'), detailsCases: pl.get('detailsCases') };
  } else {
    plateau = genererPlateau(personnages.length);
  }
  // Play order: the players in a random order, then round after round each one's next character (random too).
  const ordre = melanger([...ids]);
  const parJoueur = Object.fromEntries(ordre.map(id => [id, melanger(personnages.filter(pe => pe.id === id))]));
  const ordonnes = [];
  for (let r = 0; ordonnes.length < personnages.length; r++) ordre.forEach(id => parJoueur[id][r] && ordonnes.push(parJoueur[id][r]));
  const infos = {};
  ordonnes.forEach((pe, i) => {
    const u = joueurs.find(j => j.id === pe.id);
    infos[pe.cle] = {
      nom: u.get('username'), sexe: u.get('Sexe') || 0, posDepart: i, perso: String(pe.perso),
      idEq: multi ? ids.indexOf(pe.id) : parEquipe > 1 ? ids.indexOf(pe.id) % nbEquipes : -1,
      reglesSpe: pe.reglesSpe, parchemins: pe.parchemins,
    };
  });
  await sp.save({
    aDemarre: true, estComplete: true, moteurVersion: Number(p.moteurVersion || 0),
    ordreDeJeu: ordonnes.map(pe => pe.cle).join(','), infosDebutDePartie: JSON.stringify(infos),
    nbLignes: plateau.nbLignes, detailsCases: plateau.detailsCases, nbJoueursCourant: ordonnes.length,
    indexJoueurActif: 0, joueurActif: ordonnes[0].id,
  }, M);
  return infosDebut(sp);
}

const infosDebut = sp => ({
  listeOrdreJeu: sp.get('ordreDeJeu'), infosDebutDePartie: sp.get('infosDebutDePartie'), nbLignesPlateau: sp.get('nbLignes'),
  nbToursDeJeu: sp.get('nbToursDeJeu'), toursRepopObjets: sp.get('toursRepopObj'), idsObjetsDeDepart: sp.get('objDeDepart'),
  detailsCases: sp.get('detailsCases'), nbJoueursCourant: sp.get('nbJoueursCourant'),
});

fonction('demarrerPartie', demarrerPartie);
fonction('demarrerPartieUnContreUn', demarrerPartie);
fonction('demarrerPartieMultiPersonnages', demarrerPartie);

fonction('recupererInfosDebutPartie', async p => {
  const sp = await partie(p.idPartie);
  if (!sp.get('aDemarre')) refus(ERR.STICKY_PARTIE_ERREUR_PARTIE_N_A_PAS_DEMARRE);
  // This reply carries the start data as a quoted JSON string literal, which the app unquotes.
  return {
    ...infosDebut(sp), infosDebutDePartie: JSON.stringify(sp.get('infosDebutDePartie')),
    moteurVersion: sp.get('moteurVersion'), indexJoueurActif: sp.get('indexJoueurActif'),
    idsSpritesPlateau: sp.get('idsSpritesPlateau'), idsSpritesHerbe: sp.get('idsSpritesHerbe'),
  };
});

fonction('setIdsSpritesPlateau', async p => {
  const sp = await partie(p.idPartie);
  await sp.save({ idsSpritesPlateau: p.idsSpritesPlateau, idsSpritesHerbe: p.idsSpritesHerbe }, M);
  return {};
});

// ---------- Games: moves and turns ----------

async function partieEnCours(id) {
  const sp = await partie(id);
  if (sp.get('estInterrompue')) refus(ERR.STICKY_PARTIE_ERREUR_PARTIE_INTERROMPUE);
  if (!sp.get('aDemarre')) refus(ERR.STICKY_PARTIE_ERREUR_PARTIE_N_A_PAS_DEMARRE);
  return sp;
}

const requeteCI = idPartie => new Parse.Query('CloudInteraction').equalTo('idPartie', pointeur('StickyPartie', idPartie));

// Server timestamps strictly increase within a game, so paging by "after this timestamp" loses no move.
async function prochainTimestampServeur(idPartie) {
  const derniere = await requeteCI(idPartie).descending('timestampServeur').first(M);
  return Math.max(Date.now(), derniere ? derniere.get('timestampServeur') + 1 : 0);
}

fonction('ajouterInteraction', async p => {
  const sp = await partieEnCours(p.idPartie);
  const user = await joueur(p.idJoueur);
  const doublon = await requeteCI(sp.id).equalTo('idJoueur', user).equalTo('idLocalSurSmartphone', Number(p.idLocalSurSmartphone))
    .equalTo('timestamp', Number(p.timestamp)).first(M);
  const champs = {
    idJoueur: user, idPartie: sp, typeInteraction: Number(p.typeInteraction), interaction: p.interaction,
    jsonDonneesAssociees: p.jsonDonneesAssociees, timestamp: Number(p.timestamp), idLocalSurSmartphone: Number(p.idLocalSurSmartphone),
    index: Number(p.index), estUneInteractionAutomatique: !!p.estUneInteractionAutomatique, versionCode: Number(p.versionCode),
  };
  if (doublon) {
    // A move posted twice is kept aside in CloudInteractionErreur; the first one stands.
    const erreur = await new Parse.Object('CloudInteractionErreur').save(champs, M);
    return { objectId: doublon.id, objectIdError: erreur.id, timestampServeur: doublon.get('timestampServeur'), interactionCree: false };
  }
  const ci = await new Parse.Object('CloudInteraction').save({ ...champs, timestampServeur: await prochainTimestampServeur(sp.id) }, M);
  return { objectId: ci.id, objectIdError: null, timestampServeur: ci.get('timestampServeur'), interactionCree: true };
});

fonction('interactionPourPartieExiste', async p => {
  const sp = await partie(p.idPartie);
  const ci = await requeteCI(sp.id).equalTo('idJoueur', pointeur('_User', p.idJoueur))
    .equalTo('timestamp', Number(p.timestampInteraction)).first(M);
  return ci ? { existe: true, cloudInteraction: { idCloudInteraction: ci.id, timestampServeur: String(ci.get('timestampServeur')) } } : { existe: false };
});

fonction('recupererToutesLesCloudInteractionsDepuis', async p => {
  const sp = await partieEnCours(p.idPartie);
  const depuis = requeteCI(sp.id).greaterThan('timestampServeur', Number(p.timestampDepart || 0));
  const nbRestantes = await depuis.count(M);
  const paquet = await depuis.ascending('timestampServeur').limit(PAQUET_CI).find(M);
  return {
    indexJoueurActif: sp.get('indexJoueurActif'), dAutresCIARecuperer: nbRestantes > paquet.length,
    nbInteractionsARecuperer: Number(p.nbInteractions ?? nbRestantes), taillePaquet: PAQUET_CI,
    ...indexer('cloudInteraction', paquet.map(ci => ({
      idCloudInteraction: ci.id, timestampServeur: String(ci.get('timestampServeur')), idJoueur: ci.get('idJoueur').id,
      typeInteraction: String(ci.get('typeInteraction')), interaction: ci.get('interaction'),
      jsonDonneesAssociees: ci.get('jsonDonneesAssociees'), timestamp: String(ci.get('timestamp')),
      idLocalSurSmartphone: String(ci.get('idLocalSurSmartphone')), estUneInteractionAutomatique: String(ci.get('estUneInteractionAutomatique')),
    }))),
  };
});

// The engine's "new active player" counter only grows; moving it on fires the LiveQuery UPDATE of StickyPartie.
// No push service here: the other players learn it through LiveQuery and verifierTourDeJeuPourJoueur.
fonction('notifierJoueurTourDeJeu', async p => {
  const sp = await partie(p.idPartie);
  if (p.notifMDJ === 'true' && Number(p.indexJoueurActif) > (sp.get('indexJoueurActif') || 0)) {
    await sp.save({ indexJoueurActif: Number(p.indexJoueurActif), joueurActif: p.idJoueur }, M);
  }
  return {};
});

fonction('accuserReceptionDataNotif', async () => ({}));

fonction('ajouterDebugInfoV2', async p => {
  await new Parse.Object('DebugInfo').save({ ...p, versionCode: Number(p.versionCode) }, M);
  return {};
});

// ---------- Games: end ----------

fonction('terminerPartie', async (p, req) => {
  const sp = await partie(p.idPartie, ['listeJoueurs']);
  if (sp.get('estTerminee')) refus(ERR.STICKY_PARTIE_ERREUR_PARTIE_DEJA_SAUVEGARDEE);
  const classement = JSON.parse(p.classement), n = classement.length;
  const detailsPC = {}, detailsPO = {}, pcParJoueur = {}, lignes = {};
  const joueurs = Object.fromEntries(sp.get('listeJoueurs').map(u => [u.id, u]));
  classement.forEach((e, i) => {
    // Ranking points by rank (n for the first, 1 for the last); gold: the coins held plus a bonus by rank.
    detailsPC[i + 1] = n - i;
    detailsPO[e.id] = (detailsPO[e.id] || 0) + (e.nbPieces || 0) + (n - 1 - i);
    pcParJoueur[e.id] = (pcParJoueur[e.id] || 0) + n - i;
    lignes[i + 1] = {
      joueur: e.id, pseudo: joueurs[e.id] ? joueurs[e.id].get('username') : '', PC: n - i, PO: (e.nbPieces || 0) + (n - 1 - i),
      idPerso: e.idPers, score: e.scoreJoueur, clsst: e.classement, dernierJoueurEq: false,
    };
  });
  const suffixe = enUnContreUn(sp) ? '_1V1' : '';
  for (const [id, pc] of Object.entries(pcParJoueur)) {
    const u = joueurs[id];
    if (!u) continue;
    const scoreInitial = u.get('score' + suffixe) || 0;
    await new Parse.Object('PointsPartie').save({ idJoueur: id, idPartie: sp.id, nomPartie: sp.get('nomPartie'), score: pc, scoreInitial }, M);
    u.set('score' + suffixe, scoreInitial + pc);
    u.set('scoreMax' + suffixe, Math.max(u.get('scoreMax' + suffixe) || 0, scoreInitial + pc));
    u.increment('nbPOs', detailsPO[id]);
    await u.save(null, M);
  }
  await sp.save({ estTerminee: true, timestampFinDePartie: Date.now(), classement: lignes }, M);
  // The row names the player whose phone published it (the calling user; idJoueurActif is already the next
  // player): that phone skips its own row (CallbackAbtFinDePartie), the other players' phones store it.
  await new Parse.Object('FinDePartie').save({
    idJoueur: pointeur('_User', req.user.id), idPartie: sp,
    detailsPointsDeClassement: JSON.stringify(detailsPC), detailsPOGagnees: JSON.stringify(detailsPO),
  }, M);
  return { details_pc: detailsPC, details_po: detailsPO };
});

fonction('recupererFinDePartiePubliee', async p => {
  const sp = await partie(p.idPartie);
  if (!sp.get('aDemarre')) refus(ERR.STICKY_PARTIE_ERREUR_PARTIE_N_A_PAS_DEMARRE);
  const fin = await new Parse.Query('FinDePartie').equalTo('idPartie', sp).first(M);
  return {
    finDePartiePubliee: !!fin, detailsPtsDeClassement: fin ? fin.get('detailsPointsDeClassement') : '',
    detailsPOGagnees: fin ? fin.get('detailsPOGagnees') : '',
  };
});

// ---------- Players ----------

// The app reads this reply, the scores and the championship ranking without their error code, so they answer
// an out-of-date app too (here with aJour false).
fonction('verifierVersionAppEstAJour', async p => {
  const user = p.objectId && p.objectId !== 'null' ? await new Parse.Query(Parse.User).get(p.objectId, M).catch(() => null) : null;
  const meilleur = async suffixe => new Parse.Query(Parse.User).greaterThan('score' + suffixe, 0).descending('score' + suffixe).first(M);
  const [m, m1V1] = [await meilleur(''), await meilleur('_1V1')];
  const champs = await tous(new Parse.Query('Championnat'));
  const dernierTermine = champs.filter(c => c.get('termine')).sort((a, b) => (b.get('dateFin') || 0) - (a.get('dateFin') || 0))[0];
  const nonDemarrees = user ? await tous(new Parse.Query('StickyPartie').equalTo('aDemarre', false).equalTo('estComplete', false)
    .equalTo('isPublic', true).notEqualTo('listeJoueurs', user)
    .greaterThanOrEqualTo('dureeMaxDeJeu', 1000 * (user.get('medianeDureeTourDeJeu') || 0))) : [];
  const plateaux = user ? await tous(new Parse.Query('PlateauPerso').equalTo('idJoueur', user.id)) : [];
  // Gold bonuses that the server's owner grants (best players of the day, of the month) wait in these _User fields:
  // the homes' next check (AccueilV2, Accueil: the calls that send the last sync time and read the bonuses) pays
  // them into nbPOs and reports them, once. SeConnecter's check after the login sends no time: it leaves them.
  const bonus = Object.fromEntries(['bonusJournalier', 'bonusJournalier_1V1', 'bonusMensuel']
    .filter(b => user && p.time !== undefined && user.get(b) > 0).map(b => [b, user.get(b)]));
  if (Object.keys(bonus).length) {
    Object.keys(bonus).forEach(b => user.unset(b));
    await user.increment('nbPOs', Object.values(bonus).reduce((a, b) => a + b)).save(null, M);
  }
  return {
    ...bonus,
    aJour: Number(p.versionCode) >= VERSION_CODE_MIN, userObjId: user ? user.id : '', versionForceResetParties: 0,
    partiesNonDemarrees: nonDemarrees.map(sp => sp.id).join('#'),
    nomMeilleurJoueur: m ? m.get('username') : '', objIdMeilleurJoueur: m ? m.id : '', scoreMeilleurJoueur: m ? m.get('score') : 0,
    nomMeilleurJoueur_1V1: m1V1 ? m1V1.get('username') : '', objIdMeilleurJoueur_1V1: m1V1 ? m1V1.id : '',
    scoreMeilleurJoueur_1V1: m1V1 ? m1V1.get('score_1V1') : 0,
    champOuvertALInscription: champs.some(ouvert),
    nomVainqueurChampionnat: dernierTermine ? (await vainqueur(dernierTermine)).nom : '',
    nbPOs: user ? user.get('nbPOs') || 0 : 0, parcheminsPossedes: JSON.stringify(user ? user.get('parchemins') || {} : {}),
    mediane80: user ? user.get('medianeDureeTourDeJeu') || 0 : 0,
    nbPartiesTerminees: user ? await new Parse.Query('StickyPartie').equalTo('listeJoueurs', user).equalTo('estTerminee', true).count(M) : 0,
    jsonDetailsPlateaux: Object.fromEntries(plateaux.map(pl => [pl.id, {
      nom: pl.get('nom'), nbJoueurs: pl.get('nbJoueurs'), nbTours: pl.get('nbTours'), toursRepop: pl.get('toursRepop') || '', img64: pl.get('img64') || '',
    }])),
  };
}, false);

fonction('recupererScoresDesJoueurs', async p => {
  const suffixe = p.unContreUn ? '_1V1' : '', page = Number(p.page || 0);
  const users = await new Parse.Query(Parse.User).descending('score' + suffixe).addAscending('username')
    .skip(page * PAGE_JOUEURS).limit(PAGE_JOUEURS + 1).find(M);
  const resultat = { intervalleRecupJoueurs: PAGE_JOUEURS, resteDesJoueurs: users.length > PAGE_JOUEURS };
  users.slice(0, PAGE_JOUEURS).forEach((u, i) => {
    resultat[page * PAGE_JOUEURS + i] = {
      idJoueur: u.id, nomJoueur: u.get('username'), scoreJoueur: String(u.get('score' + suffixe) || 0),
      scoreMaxJoueur: String(u.get('scoreMax' + suffixe) || 0), classementPrecedent: String(u.get('classementPrecedent' + suffixe) ?? -1),
      scorePrecedent: String(u.get('scorePrecedent' + suffixe) ?? -1),
    };
  });
  return resultat;
}, false);

fonction('recupererPointsJoueur', async p => {
  await joueur(p.idJoueur);
  const points = await tous(new Parse.Query('PointsPartie').equalTo('idJoueur', p.idJoueur).descending('createdAt'));
  if (points.length === 0) refus(ERR.JOUEUR_ERREUR_PAS_DE_POINT_SAUVEGARDE);
  return Object.fromEntries(points.map(pt => [pt.id, { nomPartie: pt.get('nomPartie'), score: String(pt.get('score')), scoreInitial: pt.get('scoreInitial') }]));
});

// Beta keys: a licence-like check. No key exists, so every key is refused.
fonction('checkBetaKey', async () => refus(ERR.BETA_KEY_WRONG_BETA_KEY), false);
fonction('consumeBetaKey', async () => refus(ERR.BETA_KEY_WRONG_BETA_KEY), false);

// ---------- Shop (scrolls paid with the in-game gold _User.nbPOs) ----------

// Shop stock: one Parchemin row per scroll id of the app (InfosParchemins 1..9), made on first use.
async function stockParchemins() {
  let stock = await tous(new Parse.Query('Parchemin').ascending('idParchemin'));
  if (stock.length === 0) {
    stock = await Parse.Object.saveAll(Array.from({ length: 9 }, (_, i) =>
      new Parse.Object('Parchemin', { idParchemin: i + 1, prix: 100, nbDispos: 20 })), M);
  }
  return stock;
}

const enPromo = pa => pa.get('reductionPct') > 0 && (pa.get('fin') || 0) > Date.now();

fonction('recupererDetailsParchemins', async p => {
  const user = await joueur(p.idJoueur);
  const possedes = user.get('parchemins') || {};
  // Sold-out scrolls stay listed: the shop shows them as sold out and refuses them.
  const stock = await stockParchemins();
  if (!stock.some(pa => pa.get('nbDispos') > 0)) refus(ERR.PARCHEMIN_ERREUR_AUCUN_DISPO);
  return {
    POs: user.get('nbPOs') || 0, parchemins: JSON.stringify(possedes),
    ...Object.fromEntries(stock.map(pa => [pa.get('idParchemin'), {
      prix: pa.get('prix'), nbDispos: pa.get('nbDispos'), nbPossede: possedes[pa.get('idParchemin')] || 0,
      ...(enPromo(pa) ? { reductionPct: pa.get('reductionPct'), prixPromo: pa.get('prixPromo'), fin: pa.get('fin'), nom_fr: pa.get('nom_fr') || '', nom_en: pa.get('nom_en') || '' } : {}),
    }])),
  };
});

fonction('acheterParchemin', async p => {
  const user = await joueur(p.idJoueur);
  const pa = (await stockParchemins()).find(s => s.get('idParchemin') === Number(p.idParchemin));
  if (!pa) refus(ERR.PARCHEMIN_ERREUR_PARCHEMIN_NEXISTE_PAS);
  if (!(pa.get('nbDispos') > 0)) refus(ERR.PARCHEMIN_ERREUR_PARCHEMIN_NON_DISPO);
  const prix = enPromo(pa) ? pa.get('prixPromo') : pa.get('prix');
  if ((user.get('nbPOs') || 0) < prix) refus(ERR.JOUEUR_ERREUR_PAS_ASSEZ_DOR);
  const possedes = { ...(user.get('parchemins') || {}) };
  possedes[pa.get('idParchemin')] = (possedes[pa.get('idParchemin')] || 0) + 1;
  user.increment('nbPOs', -prix);
  user.set('parchemins', possedes);
  pa.increment('nbDispos', -1);
  await pa.save(null, M);
  await user.save(null, M);
  return { nbParchemins: possedes[pa.get('idParchemin')], nbDispos: pa.get('nbDispos'), nvSolde: user.get('nbPOs') };
});

// ---------- Championships (Championnat rows are made by the server's owner, e.g. with the master key) ----------

const ouvert = c => c.get('public') !== false && !c.get('debute') && !c.get('termine');
const TOUS_PERSOS = Array.from({ length: NB_PERSONNAGES }, (_, i) => `${i}#1`).join('-');
const classementChampionnat = c => Object.entries(c.get('classement') || {}).sort(([, a], [, b]) => a.classement - b.classement);

async function vainqueur(c) {
  const [id] = classementChampionnat(c)[0] || [''];
  const u = id && await new Parse.Query(Parse.User).get(id, M).catch(() => null);
  return { id, nom: u ? u.get('username') : '' };
}

const detailsChampionnat = c => ({
  objectId: c.id, nom: c.get('nom'), nbJoueurs: (c.get('listeJoueurs') || []).length,
  dateDebut: String(c.get('dateDebut') ? c.get('dateDebut').getTime() : 0), dateFin: String(c.get('dateFin') ? c.get('dateFin').getTime() : 0),
});

fonction('recupererChampionnatsOuvertsALInscription', async p => {
  const champs = (await tous(new Parse.Query('Championnat').ascending('dateDebut'))).filter(c => ouvert(c)
    && !(c.get('listeJoueurs') || []).some(u => u.id === p.idJoueur));
  return { persosAutorises: TOUS_PERSOS, detailsChamp: indexer('', champs.map(detailsChampionnat)) };
});

fonction('recupererChampionnatsDuJoueur', async p => {
  const champs = await tous(new Parse.Query('Championnat').equalTo('listeJoueurs', pointeur('_User', p.idJoueur)).ascending('dateDebut'));
  const details = [];
  for (const c of champs) {
    const v = c.get('termine') ? await vainqueur(c) : {};
    details.push({
      ...detailsChampionnat(c), termine: !!c.get('termine'), aDebute: !!c.get('debute'), vainqueurId: v.id, vainqueurName: v.nom,
      posJoueur: ((c.get('classement') || {})[p.idJoueur] || {}).classement ?? -1,
    });
  }
  return { detailsChampionnats: indexer('', details) };
});

fonction('ajouterJoueurAChampionnat', async p => {
  const user = await joueur(p.idJoueur);
  const c = await obtenir('Championnat', p.idChampionnat, ERR.ERREUR_INDETERMINEE);
  if (!ouvert(c)) refus(ERR.STICKY_PARTIE_ERREUR_INSCRIPTIONS_FERMEES);
  const classement = { ...(c.get('classement') || {}) };
  if (classement[user.id]) refus(ERR.STICKY_PARTIE_ERREUR_JOUEUR_DEJA_DS_PARTIE);
  classement[user.id] = {
    score: 0, tourCourant: 0, nbVictoires: 0, nbPremMoities: 0, classement: Object.keys(classement).length + 1, nbParties: 0,
    idPerso: Number(p.idPersonnage || 0), reglesSpe: JSON.parse(p.jsonRegSpe || '[]'),
  };
  c.add('listeJoueurs', user);
  c.add('listeJoueursEnAttentePartie', user);
  await c.save({ classement }, M);
  return {};
});

fonction('recupererClassementChampionnat', async p => {
  const c = await obtenir('Championnat', p.idChampionnat, ERR.ERREUR_INDETERMINEE);
  const page = Number(p.page || 0), lignes = classementChampionnat(c);
  const pageLignes = lignes.slice(page * PAGE_JOUEURS, (page + 1) * PAGE_JOUEURS);
  const users = await tous(new Parse.Query(Parse.User).containedIn('objectId', pageLignes.map(([id]) => id)));
  const classement = {};
  pageLignes.forEach(([id, l], i) => {
    const u = users.find(x => x.id === id);
    classement[page * PAGE_JOUEURS + i] = {
      idJoueur: id, nomJoueur: u ? u.get('username') : '', score: l.score, tourCourant: l.tourCourant, nbVictoires: l.nbVictoires,
      nbPremMoities: l.nbPremMoities, classement: l.classement, nbParties: l.nbParties, idPerso: l.idPerso,
    };
  });
  return { intervalleRecupJoueurs: PAGE_JOUEURS, resteDesJoueurs: lignes.length > (page + 1) * PAGE_JOUEURS, classement };
}, false);
