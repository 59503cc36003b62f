// Stand-in for the game's server (see README): parse-server on PostgreSQL, 127.0.0.1 only, with LiveQuery on
// the classes the app subscribes to and the stand-in cloud code of cloud.js. Started by start.sh.
const fs = require('fs');
const path = require('path');
process.env.PARSE_SERVER_LOGS_FOLDER = path.join(__dirname, '.data', 'logs');
const { ParseServer } = require('parse-server');

// The password reset first queries _User by e-mail without a session: parse-server always adds 'email' to the
// protected fields it is given, so its default list is emptied here (users stay readable, see enforcePrivateUsers).
require('parse-server/lib/defaults').default.protectedFields = { _User: { '*': [] } };

const port = Number(process.env.PARSE_PORT || 1337);
const url = `http://127.0.0.1:${port}/parse`;
const dossierMails = path.join(__dirname, '.data', 'mails');

// Mail adapter stand-in: each mail (password reset...) is written to a file in .data/mails/.
class MailDansFichier {
  sendMail({ to, subject, text }) {
    fs.mkdirSync(dossierMails, { recursive: true });
    fs.writeFileSync(path.join(dossierMails, `${Date.now()}-${to}.txt`), `To: ${to}\nSubject: ${subject}\n\n${text}\n`);
    return Promise.resolve();
  }
}

// Classes and the fields that the cloud code queries or sorts on (PostgreSQL needs the columns beforehand).
// Game classes are read-only for clients (LiveQuery subscriptions); the cloud code writes with the master key.
const N = { type: 'Number' }, S = { type: 'String' }, B = { type: 'Boolean' }, A = { type: 'Array' }, O = { type: 'Object' };
const vers = targetClass => ({ type: 'Pointer', targetClass });
const droits = (lecture, ecriture = {}) => ({
  find: lecture, count: lecture, get: lecture, create: ecriture, update: ecriture, delete: ecriture, protectedFields: {},
});
const classe = (className, fields, classLevelPermissions = droits({})) => ({ className, fields, classLevelPermissions });
const scores = Object.fromEntries(['score', 'scoreMax', 'classementPrecedent', 'scorePrecedent']
  .flatMap(c => [[c, N], [c + '_1V1', N]]));
const definitions = [
  classe('_User', { ...scores, nbPOs: N, medianeDureeTourDeJeu: N, Sexe: N, parchemins: O }, droits({ '*': true }, { '*': true })),
  classe('StickyPartie', {
    nomPartie: S, isPublic: B, nbJoueursMin: N, nbJoueursMax: N, nbJoueursParEquipe: N, idCreateurPartie: S,
    createurPartie: vers('_User'), typePartie: S, dureeMaxDeJeu: N, nbToursDeJeu: N, listeJoueurs: A, estComplete: B,
    aDemarre: B, estInterrompue: B, estTerminee: B, indexJoueurActif: N, joueurActif: S, idChampionnat: S,
  }, droits({ '*': true })),
  classe('CloudInteraction', {
    idJoueur: vers('_User'), idPartie: vers('StickyPartie'), typeInteraction: N, interaction: S, jsonDonneesAssociees: S,
    timestamp: N, timestampServeur: N, idLocalSurSmartphone: N, index: N, estUneInteractionAutomatique: B,
  }, droits({ '*': true })),
  classe('FinDePartie', { idJoueur: vers('_User'), idPartie: vers('StickyPartie'), detailsPointsDeClassement: S, detailsPOGagnees: S },
    droits({ '*': true })),
  classe('Championnat', { nom: S, dateDebut: { type: 'Date' }, dateFin: { type: 'Date' }, listeJoueurs: A, classement: O, public: B, debute: B, termine: B }),
  classe('PointsPartie', { idJoueur: S, idPartie: S, nomPartie: S, score: N, scoreInitial: N }),
  classe('Parchemin', { idParchemin: N, prix: N, nbDispos: N, reductionPct: N, prixPromo: N, fin: N }),
  classe('PlateauPerso', { idJoueur: S, nom: S, nbJoueurs: N, nbTours: N, toursRepop: S, img64: S, nbLignes: N, detailsCases: S }),
];

ParseServer.startApp({
  appId: 'fantasyracing',
  clientKey: 'fantasyracing-client',
  masterKey: 'fantasyracing-master',
  databaseURI: process.env.FANTASYRACING_DATABASE_URI,
  cloud: path.join(__dirname, 'cloud.js'),
  host: '127.0.0.1',
  port,
  mountPath: '/parse',
  serverURL: url,
  publicServerURL: url,
  appName: 'FantasyRacing',
  emailAdapter: new MailDansFichier(),
  // The players list reads other users' score fields, and the password reset first queries _User by e-mail.
  enforcePrivateUsers: false,
  schema: { definitions },
  liveQuery: { classNames: ['StickyPartie', 'CloudInteraction', 'FinDePartie'] },
  startLiveQueryServer: true,
});
