/*
 * Finds storage junk for one scan job and reports it through sendScanItem, addCustomFolder and
 * addCacheJunkFile. It covers stray APK files, folders left by apps that are not installed,
 * user-defined custom folders, game folders under data/build and system/data, and the DCIM
 * thumbnail folder. run() drives every step on its own thread except the ApkScanner query, whose
 * listener reports back through a callback. Most residual checks share one shape: if no installed
 * package fits a pattern, each existing, non-empty, non-ignored folder under every search root is
 * passed to postScannedPath and reported with its size. scannedFiles, apkPathCache and jobFlags
 * are shared between steps, and jobFlags holds back the completion event until both the folder
 * pass and the APK listener (or its 10-second timeout) are done.
 */
package app.junk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.cache.rules.ApkScanner;
import app.cache.rules.ApkUtils;
import app.cache.rules.AppUtils;
import app.cache.rules.CacheDatabase;
import app.cache.rules.CustomFolder;
import app.cache.rules.CustomFolderLoader;
import app.cache.rules.CacheFilters;
import app.junk.api.JunkScanner;
import app.log.Log;
import app.message.Range;
import app.eventbus.EventBus;
import app.model.AppEntry;
import app.model.FileInfo;
import app.model.JunkInfo;
import app.executor.TaskExecutor;
import app.helper.StringBuilderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import dordeto.clean.photo.junk.fast.booster.R;

/**
 * Relies on context, searchPaths, installedApps, jobType, version and the helpers isIgnorePath,
 * isFolderEmpty, getFolderSize, postScannedPath, sendScanItem, addCustomFolder, addCacheJunkFile,
 * isCommonRulePattern and isAppInstalled, none of which are declared in this class.
 * setCustomFolderMap and setRootDirInfo must be called before run() for their data to be used,
 * because run() reads those fields only at the start.
 */
public class JunkScanJob
  extends BaseScanJob
{
  /**
   * Checked between files and folders by the long loops. Once it is true, most passes stop early,
   * but the buildJunkPathMap table pass and the completion bookkeeping at the end of run() still
   * run. Nothing in this class sets it; it is public so that other code can.
   */
  public AtomicBoolean scanCancelled = new AtomicBoolean(false);
  /**
   * Holds lowercased absolute paths of APKs already handled, and its values are always 1, so only
   * the keys matter. It is a concurrent map because addApkFile is reached both from
   * scanForApkFiles and from the ApkScanner listener, which may run on another thread.
   */
  public ConcurrentHashMap<String, Integer> apkPathCache;
  /**
   * Maps a folder path, relative to each search root, to the AppEntry handed to addCustomFolder
   * when that folder is found. setCustomFolderMap replaces the whole map. run() needs every value
   * to be non-null, because requireNonNull throws on a null value and nothing in that part of
   * run() catches it.
   */
  public Map<String, AppEntry> customFolderMap = new ConcurrentHashMap<>();
  // Bit 1: APK scan finished (or timed out), bit 2: folder scan finished.
  public int jobFlags = 0;
  /**
   * Extra absolute directories whose direct children are checked for APKs. It is overwritten from
   * JunkScanner at the start of scanForApkFiles, so any value set earlier is thrown away.
   */
  public Set<String> leftScanPaths = new HashSet<>();
  /**
   * Candidate file paths supplied by setRootDirInfo. scanForApkFiles keeps only entries that exist
   * and end in ".apk", and it uses them as absolute paths without joining them to a search root.
   */
  public Set<String> rootDirInfo = new HashSet<>();
  /**
   * Collects the paths found for the folder currently being scanned. Every new folder gets a
   * freshly assigned HashSet rather than clear(), so a set already given to addCustomFolder or
   * sendScanItem is never emptied by later work in this class.
   */
  public Set<String> scannedFiles = new HashSet<>();
  /**
   * Display name for the DCIM thumbnail item, read once from resources in the constructor.
   */
  public String thumbnailFolderName;
  /**
   * Running total of getFolderSize over the custom folders. scanCustomFolders resets it to zero on
   * each call, before its empty-list check.
   */
  public long totalFolderSize = 0L;
  
  /**
   * Reads the thumbnail label once from resources and gives this job its fixed jobType, which
   * postScanJobFinish later sends in the completion event.
   */
  public JunkScanJob(Context context)
  {
    super(context);
    this.thumbnailFolderName = this.context.getResources().getString(R.string.junk_thumbnails_folder);
    // Every job instance starts with its own empty cache, so duplicate APKs are only dropped
    // within one job, never across two jobs.
    this.apkPathCache = new ConcurrentHashMap<>();
    this.jobType = 1;
  }
  
  /**
   * The path is cached before the APK is read. If reading it throws, later sightings of the same
   * file are still skipped and nothing is sent for it. scanForApkFiles catches such exceptions per
   * file so its loops keep going.
   */
  public void addApkFile(File file, boolean junk)
  {
    // Keys are lowercased absolute paths, so "/sdcard/Download/A.apk" and "/sdcard/download/a.apk"
    // count as one file. The first sighting wins across scanForApkFiles and the listener in
    // scanMediaStoreApkFiles. Later sightings of the same path are dropped.
    if (apkPathCache.containsKey(file.getAbsolutePath().toLowerCase())) {
      return;
    }
    apkPathCache.put(file.getAbsolutePath().toLowerCase(), 1);
    AppUtils.ApkInfo apkInfo = AppUtils.getPackageInfoFromApk(context, file.getAbsolutePath());
    int appVersion = ApkUtils.getAppVersion(context, apkInfo.packageName);
    // The flag is true when the APK is junk (not in a white-listed folder) and the version from
    // getAppVersion is at least the APK's version code. For example, 120 against an APK with 110
    // gives true, and 100 against 110 gives false.
    JunkInfo junkInfo = new JunkInfo(apkInfo.packageName, apkInfo.apkName, file.length(), junk && appVersion >= apkInfo.versionCode, file.getPath(), file.getAbsolutePath(), null);
    // sendScanItem is the only output here. The JunkInfo carries both getPath() and
    // getAbsolutePath(), which differ only when the File was built from a relative path.
    sendScanItem(junkInfo);
  }
  
  /**
   * Returns folder paths relative to a search root, each mapped to its package patterns and their
   * display labels. run() reads each inner entry as pattern to label and tests the pattern with
   * CacheFilters.isCommonPattern against installed packages. A folder is reported only when no installed
   * package fits any of its patterns. Each path carries the putLabel entries placed directly
   * before its addPathKey call. Several patterns before one path all protect that folder.
   */
  public final Map<String, Map<String, String>> buildJunkPathMap()
  {
    // ArrayMap is used for both levels and does not keep insertion order. This matters in run(),
    // which reports a folder with the label of whichever of its patterns it visits last.
    Map<String, Map<String, String>> pathMap = new ArrayMap<>();
    // labels collects pattern-to-label pairs for the next path. Each addPathKey call stores it
    // under that path and returns the collector that the following putLabel calls fill.
    Map<String, String> labels = new ArrayMap<>();
    // The same label resource can guard several paths, and one path can hold patterns under
    // different labels. run() treats every pattern of a path alike when it decides whether to
    // report the folder.
    StringBuilderHelper.putLabel(context, R.string.junk_junk_greenlife_apps, labels, "com.greenleaf.android.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/offlineDict", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_junk_greenlife_apps, labels, "com.greenleaf.android.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/flashcards", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_junk_dena_co_ltd, labels, "jp.mbga.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.dena/mobage", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_junk_hero_craft, labels, "com.herocraft.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/herocraft", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_junk_play_scape, labels, "mominis.Generic_Android.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.mominis_playscape", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_securax_ltd, labels, "com.zoiper.android.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/zoiper", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_acer_inc, labels, "com.acer.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/AOP/acer", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_xun_lei, labels, "com.xunlei.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/CLOUDPLAY", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_xun_lei, labels, "com.xunlei.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.thunder_backup", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_netease_game, labels, "com.netease.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/netease/mpay/preference", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_kof97, labels, "com.pk51.snk.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/51PK", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_fishingjoy3, labels, "org.cocos2d.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.cocospay", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_ubisoft_entertainment, labels, "com.ubisoft.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/ubisoft", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_cyou, labels, "com.KodGames.QinMoon.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/QinMoonMBI", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_superdream_info_company, labels, "com.dreambrother.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/com.dreambrother", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_kongregate, labels, "com.kongregate.mobile.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.kongregate", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_pocketgems, labels, "com.pocketgems.android.secretpassages.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/pocketgems", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_scoompa, labels, "com.scoompa.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/scoompa_backup_id", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_netease_game, labels, "com.netease.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/netease/mcount/logs", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_runtastic, labels, "com.runtastic.android.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/runtastic", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_mismarcadores, labels, "eu.livesport.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/flashscore", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_bf_game, labels, "com.bf.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/bianfeng", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_colopl, labels, "jp.colopl.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Colopl", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_hi_kitties, labels, "com.YouXin.sunny.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Sunnykitty", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_hi_dogs, labels, "com.YouXin.sunny.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/SunnyPuppies", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_smilegate_megaport, labels, "com.palmple.*");
    StringBuilderHelper.putLabel(context, R.string.junk_smilegate_megaport, labels, "com.stove.gsptt.googlelive");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.Palmple", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_zeptolab, labels, "com.zeptolab.*");
    StringBuilderHelper.putLabel(context, R.string.junk_zeptolab, labels, "com.tencent.tmgp.CTRO");
    StringBuilderHelper.putLabel(context, R.string.junk_zeptolab, labels, "com.yodo1*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/ZeptoLab", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_tjxm_game, labels, "com.snailgame.*");
    StringBuilderHelper.putLabel(context, R.string.junk_tjxm_game, labels, "com.tencent.tmgp.tjxm");
    StringBuilderHelper.putLabel(context, R.string.junk_tjxm_game, labels, "com.snailgameusa.tp");
    StringBuilderHelper.putLabel(context, R.string.junk_tjxm_game, labels, "com.kimi.linetw.tjxm");
    StringBuilderHelper.putLabel(context, R.string.junk_tjxm_game, labels, "com.kimi.ggplay.tjxmtw");
    labels = StringBuilderHelper.addPathKey(pathMap, "/SnailGame", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_cat_studio_hk_game, labels, "com.catstudio.*");
    StringBuilderHelper.putLabel(context, R.string.junk_cat_studio_hk_game, labels, "com.dreamstudio.epicdefense0");
    labels = StringBuilderHelper.addPathKey(pathMap, "/catstudio", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_mantano_sas, labels, "com.mantano.reader.*");
    StringBuilderHelper.putLabel(context, R.string.junk_mantano_sas, labels, "com.digibooks4all.tradebit2");
    StringBuilderHelper.putLabel(context, R.string.junk_mantano_sas, labels, "com.android.aldiko");
    StringBuilderHelper.putLabel(context, R.string.junk_mantano_sas, labels, "com.txtr.android.lenovo");
    StringBuilderHelper.putLabel(context, R.string.junk_mantano_sas, labels, "com.aldiko.android");
    StringBuilderHelper.putLabel(context, R.string.junk_mantano_sas, labels, "com.txtr.android");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.adobe-digital-editions", labels);
    // This path mixes two label resources. run() reports with the label of the last pattern it
    // iterates, so which of the two names the folder depends on the map's order, not on the order
    // of these calls.
    StringBuilderHelper.putLabel(context, R.string.junk_cat_studio_hk_game, labels, "com.catstudio.*");
    StringBuilderHelper.putLabel(context, R.string.junk_mantano_sas, labels, "com.dreamstudio.epicdefense");
    StringBuilderHelper.putLabel(context, R.string.junk_mantano_sas, labels, "com.dreamstudio.epicdefense2");
    StringBuilderHelper.putLabel(context, R.string.junk_mantano_sas, labels, "com.dreamstudio.bubblebear");
    StringBuilderHelper.putLabel(context, R.string.junk_mantano_sas, labels, "com.dreamstudio.ageofwar");
    StringBuilderHelper.putLabel(context, R.string.junk_mantano_sas, labels, "com.dreamstudio.magicdefender1");
    StringBuilderHelper.putLabel(context, R.string.junk_mantano_sas, labels, "com.dreamstudio.epicdefense0");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.catstudio.promo", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_residual_zdworks, labels, "com.zdworks.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.zdworks", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_residual_zdworks, labels, "com.zdworks.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.zdclock", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_city_maps_togo, labels, "com.ulmon.android.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.ulmon.android", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_camel_games, labels, "com.camelgames.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.camelgames", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_mafengwo_mobile, labels, "com.mfw.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/mfw/traveldiary", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_mafengwo_mobile, labels, "com.mfw.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/mfo", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_mafengwo_mobile, labels, "com.mfw.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.mfw", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_telltale_games, labels, "com.telltalegames.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Telltale", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_fishing_joy, labels, "com.pokercity.bydrqp.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/pokercity_bydrqp", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_fishing_joy_2, labels, "org.cocos2dx.FishingJoy2.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/fishingJoy2Backup", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_boyaa_game, labels, "com.boyaa.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.boyaa_private", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_qq_game, labels, "com.qqgame.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/happyGame", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_nuan_new, labels, "com.pape.nuannew.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/NuanNuanNew", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_dou_guo, labels, "com.douguo.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/douguo", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_moqikaka, labels, "com.moqikaka.*");
    StringBuilderHelper.putLabel(context, R.string.junk_moqikaka, labels, "com.heitao.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.moqikaka", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_mof_game, labels, "com.vxinyou.mof.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/com.vxinyou.mof", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_qihoo_software, labels, "com.qihoo.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/360/sdk", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_fc_nes_game, labels, "lsh.*");
    StringBuilderHelper.putLabel(context, R.string.junk_fc_nes_game, labels, "com.androidemu.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/lsh", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_fc_nes_game, labels, "com.androidemu.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/lshpsrom", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_locojoy_game, labels, "com.locojoy.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/JoyUCResource", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_orange_game, labels, "main.org_alone*");
    StringBuilderHelper.putLabel(context, R.string.junk_orange_game, labels, "main.opalyer");
    labels = StringBuilderHelper.addPathKey(pathMap, "/AvgOrange", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_king2_game, labels, "com.king2.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/KingII", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_cutt_company, labels, "com.cutt.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/cutt", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_onenineeight_game, labels, "com.hytc.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/lwsgdata", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_daxin_residual, labels, "com.dianxinos.*");
    StringBuilderHelper.putLabel(context, R.string.junk_daxin_residual, labels, "cn.opda.a.phonoalbumshoushou");
    StringBuilderHelper.putLabel(context, R.string.junk_daxin_residual, labels, "com.ljmobile.yjb.root.uninstall");
    labels = StringBuilderHelper.addPathKey(pathMap, "/dianxin", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_township_residual, labels, "com.playrix.township.chukong.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/township_chukong", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_fifa_residual, labels, "com.shinian.wineleven.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/shinian", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_royal_game_residual, labels, "com.hjwl.newox.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/NiuPic", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_yiya_education_residual, labels, "com.lop.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/MOGO_AUDIANCE", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_hot_school_game_residual, labels, "com.hsh.rxgx.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/com.hsh.rxgx", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_hilik_game_residual, labels, "com.hilink.*");
    StringBuilderHelper.putLabel(context, R.string.junk_hilik_game_residual, labels, "cc.hilink.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/hilink", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_hot_school_game_residual, labels, "com.lechao.ball.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.com.lechao.ball", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_hot_school_game_residual, labels, "com.yiyouworld.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Youybs", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_qixiong_game_residual, labels, "db.sevenq.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/DB7Q", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_play_crab_game_residual, labels, "com.playcrab.crius.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.com.playcrab.crius", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_lakoo_game_residual, labels, "com.lakoo.mozu.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/mozu", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_joyce_game_residual, labels, "com.joypiegame.msg*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/joypiegame", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_spore_miracle_game_residual, labels, "com.sporemiracle.dmw.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.com.sporemiracle.dmw", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_iu_game_residual, labels, "com.iugame.g2.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/com.iugame.g2", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_weckj_game_residual, labels, "com.weckj.shenhua.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/com.weckj.myth217", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_yandex_navigator_residual, labels, "ru.yandex.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/yandexmaps", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_spil_games_residual, labels, "com.spilgames.*");
    StringBuilderHelper.putLabel(context, R.string.junk_spil_games_residual, labels, "air.com.spilgames.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/spilgames", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_tiny_scanner_residual, labels, "com.appxy.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/MyTinyScan", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_touchtao_game_residual, labels, "com.touchtao.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/touchtao", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_soul_hunters_residual, labels, "us.kick9.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/com.kick9.platform", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_venus_photo_editor, labels, "com.rcplatform.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/FontStudio", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_one_dict, labels, "cn.skyone.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/SkyOneDict", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_g5e_games, labels, "com.g5e.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/lastuser@pgp.g5e.com", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_magmic_game, labels, "com.magmic.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.magmic.magic", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_ai_factory_games, labels, "uk.co.aifactory.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/AI Factory Games", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_ai_factory_games, labels, "uk.co.aifactory.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/AI Factory Stats", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_tencent_game, labels, "com.tencent.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/tencent/shouyoubao", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_peak_games, labels, "net.peakgames.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/net.peakgames.images", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_ru_kuchaknig, labels, "ru.kuchaknig.android.freebooks.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Litres/Love", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_ru_kuchaknig, labels, "ru.kuchaknig.android.freebooks.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Litres/.nomedia", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_ru_kuchaknig, labels, "ru.kuchaknig.android.freebooks.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Litres/.ajuste", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_g_gee_games, labels, "com.ggee.vividruntime.gg_*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.ggee", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_rocketmind_games, labels, "com.rocketmind.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/rocketmind", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_liaapps, labels, "lia.recipes.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/liaRecipes", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_camCard, labels, "com.intsig.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/bcr/noaccount@default", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_camCard, labels, "com.intsig.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/bcr/Intsig_card_cate_thumb", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_camCard, labels, "com.intsig.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/bcr/.tmp", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_camCard, labels, "com.intsig.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/bcr/imgs/thumbnail", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_camCard, labels, "com.intsig.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/bcr/hypercards", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_camCard, labels, "com.intsig.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/bcr/note_res", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_camCard, labels, "com.intsig.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/bcr/templates", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_camCard, labels, "com.intsig.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Intsig/CamScanner/.log", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_cat_Daddy_Games, labels, "com.catdaddy.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/download/cdinfo", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_starvision_cache, labels, "com.starvision.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.starvision.bannersdk", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_iDOTOOLS, labels, "com.dotools.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/iDOWeather", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_iDOTOOLS, labels, "com.dotools.*");
    StringBuilderHelper.putLabel(context, R.string.junk_iDOTOOLS, labels, "com.dotool.flashlockscreen.theme.mateosjiu");
    labels = StringBuilderHelper.addPathKey(pathMap, "/iDoLockscreen", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_avl, labels, "com.antiy.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/avl", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_northPark, labels, "com.northpark.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/com.northpark.drinkwater", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_smartstudy_Pinkfong, labels, "kr.co.smartstudy.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/smartstudy", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_bear_infested, labels, "com.joym.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.joym", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_TweetCaster, labels, "com.handmark.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Handmark", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_recruit_holdings, labels, "jp.co.recruit.mtl.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/recruitmtl", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_mynet_haber, labels, "com.mynet.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.Mynet", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_fishing_people, labels, "com.lchr.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.lchr", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_gaode_map, labels, "com.autonavi.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/autonavi", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_felink, labels, "com.felink.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/felink", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_cat_studio_hk_game, labels, "com.catstudio.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.catstudio.passport", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_photo_grid, labels, "com.roidapp.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/roidapp", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_opera_browser, labels, "com.oupeng.*");
    // run() joins each key to a root without splitting it, so the commas are part of one literal
    // folder name that must exist under the root.
    labels = StringBuilderHelper.addPathKey(pathMap, "/.com.oupeng.browser,com.oupeng.mini.android,com.oupeng.browser.beta,com.oupeng.mini.android.beta", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_es_file_explorer, labels, "com.estrongs.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.estrongs", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_soft_desktop, labels, "com.baoruan.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/baoruan_download/3GNavigate", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_soft_desktop, labels, "com.baoruan.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/baoruan_download/zhuomian", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_record_overtime, labels, "com.julanling.*");
    // Even though it starts with /data, this key is appended to each search root like every other
    // key. It therefore names a folder under that root, not the absolute app data directory.
    labels = StringBuilderHelper.addPathKey(pathMap, "/data/user/0/com.julanling.dgq", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_record_overtime, labels, "com.julanling.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/data/user/0/com.julanling.app", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_record_overtime, labels, "com.julanling.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.julanling.dgq/image", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_record_overtime, labels, "com.julanling.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.julanling.app/image", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_heroIron, labels, "com.lk.*");
    StringBuilderHelper.putLabel(context, R.string.junk_heroIron, labels, "com.linekong.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/lk", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_mapbarMap, labels, "com.mapbar.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/mapbarcom", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_mapbarMap, labels, "com.mapbar.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/mapbarnavi", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_mapbarMap, labels, "com.mapbar.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/mapbarmapdata", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_trendmicro, labels, "com.trendmicro.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.tmms_files", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_cleanmaster, labels, "com.cleanmaster.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.cmcm.applock/files", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_neutroncode, labels, "com.neutroncode.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.neutroncode.mp", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_ssSDK, labels, "com.ss.*");
    StringBuilderHelper.putLabel(context, R.string.junk_ssSDK, labels, "com.apalon.weatherradar.free");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.snssdk.api", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_GameStar, labels, "com.gamestar.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/PerfectPiano", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_Youai, labels, "com.youai.*");
    StringBuilderHelper.putLabel(context, R.string.junk_Youai, labels, "com.game.sanguojindutiao.platform.mi");
    StringBuilderHelper.putLabel(context, R.string.junk_Youai, labels, "com.nuclear.qmwow.platform.huawei");
    labels = StringBuilderHelper.addPathKey(pathMap, "/youai", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_Cootek, labels, "com.cootek.*");
    StringBuilderHelper.putLabel(context, R.string.junk_Cootek, labels, "com.emoji.keyboard.touchpal");
    labels = StringBuilderHelper.addPathKey(pathMap, "/ndownloads", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_sohunews, labels, "com.sohu.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.SHDevice", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_Cootek, labels, "com.hsgame.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/hsgame", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_zhuoyigame, labels, "com.zhuoyi*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/com.zhuoyi", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_zhuoyigame, labels, "com.zhuoyi*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/com.zhuoyigame", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_crossField, labels, "com.crossfield.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/CrossField", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_xung_Le, labels, "com.grandsons.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/dictboxdata", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_budge_Studios, labels, "com.budgestudios.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.BudgeGameFiles", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_popcap, labels, "com.popcap.*");
    StringBuilderHelper.putLabel(context, R.string.junk_plant_vs_zombies, labels, "com.tencent.tmgp.pvz2hdtxyyb");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.pzir", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_joym_game, labels, "com.joym.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.joym.bearfarm.backup", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_xunfeishuru, labels, "com.iflytek.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/iFlyIME", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_xunfeishuru, labels, "com.iflytek.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.iFlyIME", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_go_sms, labels, "com.jb.*");
    StringBuilderHelper.putLabel(context, R.string.junk_go_sms, labels, "com.jiubang.gosms.*");
    StringBuilderHelper.putLabel(context, R.string.junk_go_sms, labels, "com.gosms.*");
    StringBuilderHelper.putLabel(context, R.string.junk_go_sms, labels, "com.themesfordroid.*");
    StringBuilderHelper.putLabel(context, R.string.junk_go_sms, labels, "rasta.gosms.*");
    StringBuilderHelper.putLabel(context, R.string.junk_go_sms, labels, "gosms.*");
    StringBuilderHelper.putLabel(context, R.string.junk_go_sms, labels, "com.packofthemes.*");
    StringBuilderHelper.putLabel(context, R.string.junk_go_sms, labels, "go.sms.*");
    StringBuilderHelper.putLabel(context, R.string.junk_go_sms, labels, "com.ddai.gosms.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/GOSMS", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_happyelements, labels, "com.happyelements.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/HappyElements", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_eastmoney, labels, "com.eastmoney.android.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/eastmoneyjj", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_joym_game, labels, "com.domobile.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/domobile", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_plant_vs_zombies, labels, "com.popcap.pvz2*");
    StringBuilderHelper.putLabel(context, R.string.junk_plant_vs_zombies, labels, "com.tencent.tmgp.pvz2hdtxyyb");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/.zp2ir", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_linekong_game, labels, "com.linekong.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/linekong", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_mobage_game, labels, "cn.mobage.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.mobage-cn", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_onemore_game, labels, "com.onemore.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/om", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_seeker_ggame, labels, "com.g2us.armedwarriors.*");
    StringBuilderHelper.putLabel(context, R.string.junk_seeker_ggame, labels, "com.tencent.tmgp.zhqq");
    labels = StringBuilderHelper.addPathKey(pathMap, "/seeker", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_game6677, labels, "com.g6677.android.*");
    StringBuilderHelper.putLabel(context, R.string.junk_game6677, labels, "com.tp.android.*");
    StringBuilderHelper.putLabel(context, R.string.junk_game6677, labels, "com.degoo.android.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.6677g", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_Droid_Studio_Game, labels, "com.droidstudio.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.droidstudio", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_Droidhen_Game, labels, "com.droidhen.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/droidhen", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_Vital_Games, labels, "com.vg.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.leversystems.appitup", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_Cat_Studio, labels, "com.catstudio.*");
    // This key is also joined under each search root. For example, root "/storage/emulated/0"
    // gives the checked path "/storage/emulated/0/sdcard/catsudio".
    labels = StringBuilderHelper.addPathKey(pathMap, "/sdcard/catsudio", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_factory_widgets, labels, "factory.widgets.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/factory.widgets.skins", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_clauncher_theme, labels, "com.cyou.cma.clauncher.theme.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/clauncher.cyou.inc", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_com_pinger_textfree, labels, "com.pinger.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/data/pinger", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_kobobooks, labels, "com.kobobooks.android");
    StringBuilderHelper.putLabel(context, R.string.junk_kobobooks, labels, "com.kobobooks.android.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.kobobooks.android/files/images", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_kobobooks, labels, "com.kobobooks.android");
    StringBuilderHelper.putLabel(context, R.string.junk_kobobooks, labels, "com.kobobooks.android.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.kobobooks.android/files/log", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_cubicsparrow, labels, "com.cubicsparrow.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/cubicsparrow", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_Kate, labels, "com.perm.kate.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.Kate", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_Pokercity, labels, "com.pokercity.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/pokercity", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_PlayFlock_game, labels, "com.playflock.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/playflock", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_Video_Show, labels, "com.xvideostudio.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/1Videoshow", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_Video_Show, labels, "com.xvideostudio.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.1Videoshow", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_UC_game, labels, "com.uc108.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/UC108", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_GOMO_Go, labels, "com.jiubang.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.jiubang.GoLocker", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_BigFans_Studio, labels, "com.bigfans.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/BigFansStudio", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_Handcent, labels, "com.handcent.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/handcent", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_Video_Show_thumbnails, labels, "com.xvideostudio.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/xvideo/imgcache", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_go_Keyboard_Dev_Team, labels, "com.jb.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/gokeyboard", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_residual_360, labels, "com.qihoo360.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/com.qihoo360.mobilesafe", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_residual_360, labels, "com.qihoo360.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.dir_com.qihoo.secstore", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_residual_360, labels, "com.qihoo360.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/360freewifi", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_residual_360, labels, "com.qihoo360.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.360explorer", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_residual_360, labels, "com.qihoo360.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/360contacts", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_sdg_game, labels, "com.sdg.*");
    // run() reports only directories, so if this path is a plain file it is never reported.
    labels = StringBuilderHelper.addPathKey(pathMap, "/SDGDdataSubmit.dat", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_sdg_game, labels, "com.sdg.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/com.sdg.sdgpushnotificationservice", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_launcher_91, labels, "com.nd.android.*");
    StringBuilderHelper.putLabel(context, R.string.junk_launcher_91, labels, "com.felink.android.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/PandaHome2", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_ezweather_widget, labels, "mobi.infolife.ezweather.widget.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/amber widgets", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_tap4fun_games, labels, "com.tap4fun.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/tap4fun", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_mobage_game, labels, "com.mobage.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.ngmoco", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_es_file_explorer, labels, "com.estrongs.android.pop.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.estrongs.android.pop", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_glu_gwallet_residual, labels, "com.glu.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.glu.android.gwallet", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_tuyoo_game_residual, labels, "com.tuyoo.*");
    // This is the same path key as the pair above. What stays under it depends on how addPathKey
    // handles a key that pathMap already holds.
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.glu.android.gwallet", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_mapbarMap, labels, "com.mapbar.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/mapbar", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_qianxun, labels, "com.qianxun.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/qianxun", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_stove_platform_cache, labels, "com.stove.*.google");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.StovePlatform", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_g5e_games, labels, "com.g5e.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/user.com.g5e.supermarketmaniapg.android@pgp.g5e.com", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_g5e_games, labels, "com.g5e.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/player.com.g5e.supermarketmaniapg.android@pgp.g5e.com", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_ojsar, labels, "com.OJSAR.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/game/com.OJSAR", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_atlogis_map, labels, "com.atlogis.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/atlogis", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_g5e_games, labels, "com.g5e.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/lastplayer@pgp.g5e.com", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_weplay_game_cache, labels, "vn.weplay.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Weplay", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_draw_a_stickman, labels, "com.hitcents.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/Android/data/com.hitcents.epic2", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_history_cache, labels, "com.androidlord.*");
    StringBuilderHelper.putLabel(context, R.string.junk_history_cache, labels, "com.rcplatform.*");
    labels = StringBuilderHelper.addPathKey(pathMap, "/.rcplatform", labels);
    StringBuilderHelper.putLabel(context, R.string.junk_smart_mobile_app, labels, "com.sma.*");
    // The last entry goes straight into pathMap with put, so the patterns gathered since the
    // previous addPathKey are stored under this path without asking for a new collector.
    pathMap.put("/highsecure_love", labels);
    return pathMap;
  }
  
  /**
   * Depth-first walk that adds every file and directory under file, including file itself, to
   * scannedFiles. A directory's own path is added after its children. Example: folder A holding
   * b.txt and C/d.txt yields A/b.txt, A/C/d.txt, A/C and A, with sibling order set by listFiles.
   * Recursion depth equals nesting depth, and a cancelled scan leaves the set partly filled.
   */
  public final void collectFiles(File file)
  {
    if (scanCancelled.get()) {
      return;
    }
    if (!file.exists()) {
      return;
    }
    // A plain file is recorded and ends the branch, so a file passed in directly yields a
    // one-entry set.
    if (file.isFile())
    {
      scannedFiles.add(file.getAbsolutePath());
      return;
    }
    // An OutOfMemoryError while listing this directory is swallowed, and then this directory's own
    // path is not added. Errors deeper down are caught by the nested call, so this level still
    // records itself.
    try
    {
      File[] files = file.listFiles();
      // A null listing, such as for an unreadable folder, or an empty listing still falls through
      // and records the directory itself.
      if ((files != null) && (files.length > 0))
      {
        for (int i = 0; i < files.length; i++) {
          collectFiles(files[i]);
        }
      }
      scannedFiles.add(file.getAbsolutePath());
    }
    catch (OutOfMemoryError e) {}
  }
  
  /**
   * Sends one folder as a JunkInfo. The caller supplies the title, the label (used for two fields)
   * and a size it has already computed, usually with getFolderSize. Every other constructor
   * argument is the same for each folder reported here.
   */
  public final void reportFolder(File file, String title, String label, long size)
  {
    JunkInfo junkInfo = new JunkInfo(5, null, size, title, 2, true, label, label, file.getPath(), null);
    sendScanItem(junkInfo);
  }
  
  /**
   * Merges every user-defined custom folder from CustomFolderLoader into one scannedFiles set and
   * sends it as a single item whose size is the summed folder size. Nothing is sent when the list
   * is empty, when the scan is cancelled partway, or when no path was collected.
   */
  public final void scanCustomFolders()
  {
    totalFolderSize = 0L;
    ArrayList<CustomFolder> customList = CustomFolderLoader.getAllCustomList(context);
    // On an empty list this returns before scannedFiles is replaced, so the field keeps whatever
    // run() collected last.
    if (customList.size() <= 0) {
      return;
    }
    scannedFiles = new HashSet<>();
    for (CustomFolder customFolder : customList)
    {
      if (scanCancelled.get()) {
        return;
      }
      // Null entries and entries with an empty path are skipped without stopping the loop.
      if ((customFolder != null) && (!TextUtils.isEmpty(customFolder.path)))
      {
        File file = new File(customFolder.path);
        if (file.exists())
        {
          // The full size of each existing entry is added before any filtering, so the reported
          // total covers whole folders even when filesOnly or fileTypes keep some of their
          // contents out of the path set.
          totalFolderSize += getFolderSize(file);
          if (file.isDirectory())
          {
            // For a directory, its contents go in through scanDirectory, and the directory's own
            // path is then added only when includeSubFilesAll is set. A non-directory entry skips
            // scanDirectory and is always added itself.
            scanDirectory(customFolder.path, customFolder, customFolder.filesOnly);
            if (!customFolder.includeSubFilesAll) {
              continue;
            }
          }
          scannedFiles.add(customFolder.path);
        }
      }
    }
    // Nothing is sent when every entry was missing, empty or filtered out, even if totalFolderSize
    // is above zero.
    if (scannedFiles.size() > 0)
    {
      Set<String> paths = scannedFiles;
      long size = totalFolderSize;
      // The constructor gets a zero size and empty strings. category, relatedPaths, size and level
      // are then set on the object before it is sent, so the size passed to the constructor has no
      // effect.
      JunkInfo junkInfo = new JunkInfo(2, null, 0L, null, 2, true, null, "", "", null);
      junkInfo.category = 41;
      junkInfo.relatedPaths = paths;
      junkInfo.size = size;
      junkInfo.level = 2;
      sendScanItem(junkInfo);
    }
  }
  
  /**
   * If an installed package fits the fixed pattern, only the .tmp subfolder under each root is
   * reported, through addCacheJunkFile, once for each fitting package. Example: two fitting
   * packages and one root with a non-empty .tmp give two calls for the same folder. If no package
   * fits, the whole parent folder is reported as a residual instead.
   */
  public final void scanDegooGame()
  {
    ArrayList<String> degooPackages = new ArrayList<>();
    for (String packageName : installedApps.keySet())
    {
      if (CacheFilters.isCommonPattern("com.degoo.android(.*)", packageName)) {
        degooPackages.add(packageName);
      }
    }
    if (degooPackages.size() > 0)
    {
      for (String root : searchPaths)
      {
        File file = new File(StringBuilderHelper.joinPath(StringBuilderHelper.newBuilder(root), File.separator, "DegooGame/.tmp"));
        // A folder is reported only if it exists, is a directory, is not empty and is not on the
        // ignore list. Every residual check below uses this same four-part test.
        if ((file.exists()) && (file.isDirectory()) && (!isFolderEmpty(file.getAbsolutePath())) && (!isIgnorePath(file.getAbsolutePath())))
        {
          for (String packageName : degooPackages) {
            addCacheJunkFile(file, "", packageName, context.getString(R.string.junk_degoo_game_cache), false, true, 0L);
          }
        }
      }
    }
    else
    {
      for (String root : searchPaths)
      {
        File file = new File(StringBuilderHelper.joinPath(StringBuilderHelper.newBuilder(root), File.separator, "DegooGame"));
        if ((file.exists()) && (file.isDirectory()) && (!isFolderEmpty(file.getAbsolutePath())) && (!isIgnorePath(file.getAbsolutePath())))
        {
          postScannedPath(file.getAbsolutePath());
          long size = getFolderSize(file);
          reportFolder(file, context.getResources().getString(R.string.junk_degoo_game_residual), context.getResources().getString(R.string.junk_degoo_game_residual), size);
        }
      }
    }
  }
  
  /**
   * Recursively adds entries under path to scannedFiles according to the filters in customFolder.
   * The folder at path itself is never added here; scanCustomFolders decides that.
   */
  public final void scanDirectory(String path, CustomFolder customFolder, boolean filesOnly)
  {
    if (scanCancelled.get()) {
      return;
    }
    File dir = new File(path);
    // The path may have been deleted since the caller checked it, so missing or non-directory
    // paths are checked again on every recursive call.
    if ((!dir.exists()) || (!dir.isDirectory())) {
      return;
    }
    File[] files;
    try
    {
      files = dir.listFiles();
    }
    catch (OutOfMemoryError | StackOverflowError e)
    {
      // An error while listing this level abandons just this level. The caller's loop carries on
      // with its remaining siblings.
      return;
    }
    if ((files == null) || (files.length <= 0)) {
      return;
    }
    for (File child : files)
    {
      // Cancellation is checked before each child, so a cancelled scan stops partway through a
      // large folder.
      if (scanCancelled.get()) {
        return;
      }
      if ((child == null) || (!child.exists())) {
        continue;
      }
      if (child.isDirectory())
      {
        // With filesOnly set, subfolders are neither recorded nor entered, so only the direct
        // files of the top folder can be collected.
        if (!filesOnly)
        {
          scannedFiles.add(child.getAbsolutePath());
          scanDirectory(child.getAbsolutePath(), customFolder, filesOnly);
        }
      }
      else
      {
        // With allFileTypes false, a missing or empty fileTypes list admits no files at all, while
        // subfolders are still walked.
        if (!customFolder.allFileTypes)
        {
          ArrayList<String> fileTypes = customFolder.fileTypes;
          if ((fileTypes == null) || (fileTypes.size() <= 0)) {
            continue;
          }
          String name = child.getName();
          // The extension is the text after the last dot, unless there is no dot or the dot is the
          // first character. "photo.JPG" gives "JPG", while ".nomedia" and "README" both give "".
          String extension = (name.lastIndexOf(".") != -1) && (name.lastIndexOf(".") != 0) ? name.substring(name.lastIndexOf(".") + 1) : "";
          // List.contains uses String.equals, so the match is case-sensitive: "JPG" does not match
          // a list holding "jpg".
          if (!customFolder.fileTypes.contains(extension)) {
            continue;
          }
        }
        scannedFiles.add(child.getAbsolutePath());
      }
    }
  }
  
  /**
   * One fitting package anywhere in installedApps blocks the report for every root. Otherwise the
   * fixed folder under each root is checked and reported as a whole.
   */
  public final void scanGameloft()
  {
    boolean installed = false;
    for (String packageName : installedApps.keySet())
    {
      if (CacheFilters.isCommonPattern("com.gameloft(.*)", packageName)) {
        installed = true;
      }
    }
    if (installed) {
      return;
    }
    for (String root : searchPaths)
    {
      File file = new File(StringBuilderHelper.joinPath(StringBuilderHelper.newBuilder(root), File.separator, "gameloft/games"));
      if ((file.exists()) && (file.isDirectory()) && (!isFolderEmpty(file.getAbsolutePath())) && (!isIgnorePath(file.getAbsolutePath())))
      {
        postScannedPath(file.getAbsolutePath());
        long size = getFolderSize(file);
        reportFolder(file, context.getResources().getString(R.string.junk_gameloft_game_cache), context.getResources().getString(R.string.junk_gameloft_game_cache), size);
      }
    }
  }
  
  /**
   * General form of the residual check: pattern guards relativePath under each root, and an
   * installed package that fits the pattern ends the method at once. With matchChildren false the
   * folder itself is reported. With matchChildren true, each child directory whose lowercased name
   * starts with the pattern string, compared as plain text, is reported instead.
   */
  public final void scanPatternFolders(String pattern, String relativePath, String label, boolean matchChildren)
  {
    boolean installed = false;
    for (String packageName : installedApps.keySet())
    {
      if (CacheFilters.isCommonPattern(pattern, packageName)) {
        installed = true;
      }
    }
    if (installed) {
      return;
    }
    for (String root : searchPaths)
    {
      // concatPath joins root and relativePath. The callers in run() pass relative paths that
      // start with a separator.
      String path = StringBuilderHelper.concatPath(root, relativePath);
      File dir = new File(path);
      if ((!dir.exists()) || (!dir.isDirectory())) {
        continue;
      }
      // An exception inside this block ends the work for this root only; the next root is still
      // checked.
      try
      {
        if (matchChildren)
        {
          File[] files = dir.listFiles();
          if (files != null)
          {
            for (File child : files)
            {
              if ((child != null) && (child.exists()) && (child.isDirectory()) && (child.getName().toLowerCase().startsWith(pattern)) && (!isFolderEmpty(child.getAbsolutePath())) && (!isIgnorePath(child.getAbsolutePath())))
              {
                postScannedPath(child.getAbsolutePath());
                reportFolder(child, label, label, getFolderSize(child));
              }
            }
          }
          // In child mode the folder itself is never reported, even when none of its children
          // qualifies.
          continue;
        }
        if ((!isFolderEmpty(dir.getAbsolutePath())) && (!isIgnorePath(dir.getAbsolutePath())))
        {
          postScannedPath(dir.getAbsolutePath());
          reportFolder(dir, label, label, getFolderSize(dir));
        }
      }
      catch (Exception e) {}
    }
  }
  
  /**
   * Uses a lowercased prefix test instead of isCommonPattern, so installed names in any letter
   * case count, and null keys are skipped.
   */
  public final void scanPokercity()
  {
    boolean installed = false;
    for (String packageName : installedApps.keySet())
    {
      if ((packageName != null) && (packageName.toLowerCase().startsWith("com.pokercity."))) {
        installed = true;
      }
    }
    if (installed) {
      return;
    }
    for (String root : searchPaths)
    {
      File file = new File(StringBuilderHelper.joinPath(StringBuilderHelper.newBuilder(root), File.separator, "pokercity"));
      if ((file.exists()) && (file.isDirectory()) && (!isFolderEmpty(file.getAbsolutePath())) && (!isIgnorePath(file.getAbsolutePath())))
      {
        postScannedPath(file.getAbsolutePath());
        long size = getFolderSize(file);
        reportFolder(file, context.getResources().getString(R.string.junk_pokercity_residual), context.getResources().getString(R.string.junk_pokercity_residual), size);
      }
    }
  }
  
  /**
   * Treats each child directory of relativePath as the end of a package name. If packagePrefix
   * plus the folder name is not an exact key of installedApps, the child is reported. Example:
   * prefix "x." and child folder "abc" look for the package "x.abc", and "X.abc" would not match.
   * Nothing here checks installed packages against a wildcard.
   */
  public final void scanPrefixedFolders(String packagePrefix, String relativePath, String label)
  {
    for (String root : searchPaths)
    {
      String path = StringBuilderHelper.concatPath(root, relativePath);
      File dir = new File(path);
      if ((!dir.exists()) || (!dir.isDirectory())) {
        continue;
      }
      // An exception stops the remaining children of this root; the next root is still scanned.
      try
      {
        File[] files = dir.listFiles();
        if (files != null)
        {
          for (File child : files)
          {
            if ((child != null) && (child.exists()) && (child.isDirectory()))
            {
              String packageName = packagePrefix + child.getName();
              if ((!installedApps.containsKey(packageName)) && (!isFolderEmpty(child.getAbsolutePath())) && (!isIgnorePath(child.getAbsolutePath())))
              {
                postScannedPath(child.getAbsolutePath());
                reportFolder(child, label, label, getFolderSize(child));
              }
            }
          }
        }
      }
      catch (Exception e) {}
    }
  }
  
  /**
   * Counts installed packages that fit each of two pattern groups, then scans each group's folders
   * only when its count is zero.
   */
  public final void scanQqGame()
  {
    // A single try covers both groups, so an exception in the first group also skips the second.
    try
    {
      Iterator<String> iterator = installedApps.keySet().iterator();
      int qqGameCount = 0;
      int mobiSystemsCount = 0;
      while (iterator.hasNext())
      {
        String packageName = iterator.next();
        if ((CacheFilters.isCommonPattern("com.tencent.qqgame(.*)", packageName)) || (CacheFilters.isCommonPattern("com.qqgame(.*)", packageName))) {
          qqGameCount++;
        }
        if (CacheFilters.isCommonPattern("com.mobisystems(.*)", packageName)) {
          mobiSystemsCount++;
        }
      }
      // The first group reports a hidden folder as a whole, then maps each subfolder of a second
      // folder to a package name by prefix, the same way scanPrefixedFolders does.
      if (qqGameCount == 0)
      {
        for (String root : searchPaths)
        {
          String separator = File.separator;
          File file = new File(root + separator + ".QQGame");
          if ((file.exists()) && (file.isDirectory()) && (!isFolderEmpty(file.getAbsolutePath())) && (!isIgnorePath(file.getAbsolutePath())))
          {
            postScannedPath(file.getAbsolutePath());
            long size = getFolderSize(file);
            reportFolder(file, context.getResources().getString(R.string.junk_qq_game_residual), context.getResources().getString(R.string.junk_qq_game_residual), size);
          }
          // Joining the separator with a string that already starts with one gives a doubled
          // slash; java.io.File collapses it when it normalizes the path.
          File qqGameDir = new File(root + separator + "/tencent/QQGame");
          if ((qqGameDir.exists()) && (qqGameDir.isDirectory()))
          {
            File[] qqGameFiles = qqGameDir.listFiles();
            if (qqGameFiles != null)
            {
              for (File child : qqGameFiles)
              {
                // Unlike most checks here, this one does not call exists() on the child.
                // isDirectory() is false for a missing path anyway.
                if ((child != null) && (child.isDirectory()))
                {
                  String packageName = "com.qqgame." + child.getName();
                  if ((!installedApps.keySet().contains(packageName)) && (!isFolderEmpty(child.getAbsolutePath())) && (!isIgnorePath(child.getAbsolutePath())))
                  {
                    postScannedPath(child.getAbsolutePath());
                    long size = getFolderSize(child);
                    reportFolder(child, context.getResources().getString(R.string.junk_qq_game_residual), context.getResources().getString(R.string.junk_qq_game_residual), size);
                  }
                }
              }
            }
          }
        }
      }
      // The second group reports child folders whose names fit the group's pattern, using a
      // literal label string rather than a string resource.
      if (mobiSystemsCount == 0)
      {
        for (String root : searchPaths)
        {
          File file = new File(root + "/.Mobile Systems");
          if ((file.exists()) && (file.isDirectory()) && (!isFolderEmpty(file.getAbsolutePath())) && (!isIgnorePath(file.getAbsolutePath())))
          {
            File[] files = file.listFiles();
            if ((files != null) && (files.length > 0))
            {
              for (File child : files)
              {
                if ((child != null) && (child.exists()) && (child.isDirectory()) && (!isFolderEmpty(child.getAbsolutePath())) && (!isIgnorePath(child.getAbsolutePath())) && (CacheFilters.isCommonPattern("com.mobisystems(.*)", child.getName())))
                {
                  postScannedPath(child.getAbsolutePath());
                  reportFolder(child, "sb", "sb", getFolderSize(child));
                }
              }
            }
          }
        }
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * One pass over the installed packages sets five separate flags. Each flag left unset then
   * triggers a check of its fixed folder under every root.
   */
  public final void scanResidualFolders()
  {
    boolean sixSevenInstalled = false;
    boolean sinyeeInstalled = false;
    boolean mominisInstalled = false;
    boolean herocraftInstalled = false;
    boolean greenleafInstalled = false;
    for (String packageName : installedApps.keySet())
    {
      // Because of the else-if chain, one package sets at most one flag, and a package that fits
      // either of the first two patterns is not tested against the rest.
      if ((!CacheFilters.isCommonPattern("com.g6677.android(.*)", packageName)) && (!CacheFilters.isCommonPattern("com.tp.android(.*)", packageName)))
      {
        if (CacheFilters.isCommonPattern("com.sinyee(.*)", packageName)) {
          sinyeeInstalled = true;
        } else if (CacheFilters.isCommonPattern("mominis.Generic_Android(.*)", packageName)) {
          mominisInstalled = true;
        } else if (CacheFilters.isCommonPattern("com.herocraft.game(.*)", packageName)) {
          herocraftInstalled = true;
        } else if (CacheFilters.isCommonPattern("com.greenleaf.android.translator(.*)", packageName)) {
          greenleafInstalled = true;
        }
      }
      else {
        sixSevenInstalled = true;
      }
    }
    // Each block below checks one folder per root with the shared four-part test and reports it
    // with that block's label.
    if (!sixSevenInstalled)
    {
      for (String root : searchPaths)
      {
        File file = new File(StringBuilderHelper.joinPath(StringBuilderHelper.newBuilder(root), File.separator, "6677Game"));
        if ((file.exists()) && (file.isDirectory()) && (!isFolderEmpty(file.getAbsolutePath())) && (!isIgnorePath(file.getAbsolutePath())))
        {
          postScannedPath(file.getAbsolutePath());
          long size = getFolderSize(file);
          reportFolder(file, context.getResources().getString(R.string.junk_sixseven_game_cache), context.getResources().getString(R.string.junk_sixseven_game_cache), size);
        }
      }
    }
    if (!sinyeeInstalled)
    {
      for (String root : searchPaths)
      {
        File file = new File(StringBuilderHelper.joinPath(StringBuilderHelper.newBuilder(root), File.separator, "com.sinyee.babybus"));
        if ((file.exists()) && (file.isDirectory()) && (!isFolderEmpty(file.getAbsolutePath())) && (!isIgnorePath(file.getAbsolutePath())))
        {
          postScannedPath(file.getAbsolutePath());
          long size = getFolderSize(file);
          reportFolder(file, context.getResources().getString(R.string.junk_sinyee_residual), context.getResources().getString(R.string.junk_sinyee_residual), size);
        }
      }
    }
    if (!mominisInstalled)
    {
      for (String root : searchPaths)
      {
        File file = new File(StringBuilderHelper.joinPath(StringBuilderHelper.newBuilder(root), File.separator, ".mominis_playscape"));
        if ((file.exists()) && (file.isDirectory()) && (!isFolderEmpty(file.getAbsolutePath())) && (!isIgnorePath(file.getAbsolutePath())))
        {
          postScannedPath(file.getAbsolutePath());
          long size = getFolderSize(file);
          reportFolder(file, context.getResources().getString(R.string.junk_mominis_residual), context.getResources().getString(R.string.junk_mominis_residual), size);
        }
      }
    }
    if (!herocraftInstalled)
    {
      for (String root : searchPaths)
      {
        File file = new File(StringBuilderHelper.joinPath(StringBuilderHelper.newBuilder(root), File.separator, "herocraft"));
        if ((file.exists()) && (file.isDirectory()) && (!isFolderEmpty(file.getAbsolutePath())) && (!isIgnorePath(file.getAbsolutePath())))
        {
          postScannedPath(file.getAbsolutePath());
          long size = getFolderSize(file);
          reportFolder(file, context.getResources().getString(R.string.junk_herocraft_residual), context.getResources().getString(R.string.junk_herocraft_residual), size);
        }
      }
    }
    // The last flag guards two folders under each root, and both are reported with the same label.
    if (!greenleafInstalled)
    {
      for (String root : searchPaths)
      {
        String separator = File.separator;
        File dictDir = new File(StringBuilderHelper.joinPath(StringBuilderHelper.newBuilder(root), separator, "offlineDict"));
        if ((dictDir.exists()) && (dictDir.isDirectory()) && (!isFolderEmpty(dictDir.getAbsolutePath())) && (!isIgnorePath(dictDir.getAbsolutePath())))
        {
          postScannedPath(dictDir.getAbsolutePath());
          long size = getFolderSize(dictDir);
          reportFolder(dictDir, context.getResources().getString(R.string.junk_greenleaf_translator), context.getResources().getString(R.string.junk_greenleaf_translator), size);
        }
        // joinParts builds the same root, separator and name path as joinPath does on the line
        // above.
        File cardsDir = new File(StringBuilderHelper.joinParts(root, separator, "flashcards"));
        if ((cardsDir.exists()) && (cardsDir.isDirectory()) && (!isFolderEmpty(cardsDir.getAbsolutePath())) && (!isIgnorePath(cardsDir.getAbsolutePath())))
        {
          postScannedPath(cardsDir.getAbsolutePath());
          long size = getFolderSize(cardsDir);
          reportFolder(cardsDir, context.getResources().getString(R.string.junk_greenleaf_translator), context.getResources().getString(R.string.junk_greenleaf_translator), size);
        }
      }
    }
  }
  
  /**
   * Checks two residual groups. The first is guarded by two patterns. The second is guarded by one
   * exact package name and one pattern, and a second folder depends on which of them is installed.
   */
  public final void scanTuomiAndSygic()
  {
    // This one uses an exact containsKey lookup. The other two flags use isCommonPattern and can
    // be set by any fitting package.
    boolean auraInstalled = installedApps.containsKey("com.aideronrobotics.android.aura");
    boolean tuomiInstalled = false;
    boolean sygicInstalled = false;
    for (String packageName : installedApps.keySet())
    {
      if (CacheFilters.isCommonPattern("com.sygic.*", packageName)) {
        sygicInstalled = true;
      }
      if ((CacheFilters.isCommonPattern("com.tuomi(.*)", packageName)) || (CacheFilters.isCommonPattern("com.tencent.tmgp(.*)", packageName))) {
        tuomiInstalled = true;
      }
    }
    if (!tuomiInstalled)
    {
      for (String root : searchPaths)
      {
        String path = StringBuilderHelper.concatPath(root, "/tuo3");
        File file = new File(path);
        if ((file.exists()) && (file.isDirectory()) && (!isFolderEmpty(file.getAbsolutePath())) && (!isIgnorePath(file.getAbsolutePath())))
        {
          postScannedPath(file.getAbsolutePath());
          long size = getFolderSize(file);
          reportFolder(file, context.getResources().getString(R.string.junk_tuomi_game), context.getResources().getString(R.string.junk_tuomi_game), size);
        }
      }
    }
    // There are three cases. If neither the exact-name package nor any pattern match is installed,
    // both folders are reported. If only the exact-name package is installed, only the first
    // folder is reported. If a pattern match is installed, neither folder is reported.
    if ((!auraInstalled) && (!sygicInstalled))
    {
      for (String root : searchPaths)
      {
        String sygicPath = StringBuilderHelper.concatPath(root, "/Sygic");
        String auraPath = StringBuilderHelper.concatPath(root, "/Aura");
        File sygicDir = new File(sygicPath);
        if ((sygicDir.exists()) && (sygicDir.isDirectory()) && (!isFolderEmpty(sygicDir.getAbsolutePath())) && (!isIgnorePath(sygicDir.getAbsolutePath())))
        {
          postScannedPath(sygicDir.getAbsolutePath());
          long size = getFolderSize(sygicDir);
          // Both folders in this branch use the same cache label.
          reportFolder(sygicDir, context.getResources().getString(R.string.junk_aura_game_cache), context.getResources().getString(R.string.junk_aura_game_cache), size);
        }
        File auraDir = new File(auraPath);
        if ((auraDir.exists()) && (auraDir.isDirectory()) && (!isFolderEmpty(auraDir.getAbsolutePath())) && (!isIgnorePath(auraDir.getAbsolutePath())))
        {
          postScannedPath(auraDir.getAbsolutePath());
          long size = getFolderSize(auraDir);
          reportFolder(auraDir, context.getResources().getString(R.string.junk_aura_game_cache), context.getResources().getString(R.string.junk_aura_game_cache), size);
        }
      }
    }
    else if ((auraInstalled) && (!sygicInstalled))
    {
      for (String root : searchPaths)
      {
        String sygicPath = StringBuilderHelper.concatPath(root, "/Sygic");
        File sygicDir = new File(sygicPath);
        if ((sygicDir.exists()) && (sygicDir.isDirectory()) && (!isFolderEmpty(sygicDir.getAbsolutePath())) && (!isIgnorePath(sygicDir.getAbsolutePath())))
        {
          postScannedPath(sygicDir.getAbsolutePath());
          long size = getFolderSize(sygicDir);
          reportFolder(sygicDir, context.getResources().getString(R.string.junk_aura_game_cache), context.getResources().getString(R.string.junk_aura_game_cache), size);
        }
      }
    }
  }
  
  /**
   * Reports a fixed folder under each root's Android/data when no installed package fits the
   * pattern.
   */
  public final void scanYodawnla()
  {
    boolean installed = false;
    for (String packageName : installedApps.keySet())
    {
      if (CacheFilters.isCommonPattern("com.yodawnla(.*)", packageName)) {
        installed = true;
      }
    }
    if (installed) {
      return;
    }
    for (String root : searchPaths)
    {
      // The relative part already starts with a separator, so the path has a doubled slash, which
      // java.io.File collapses.
      File file = new File(StringBuilderHelper.joinPath(StringBuilderHelper.newBuilder(root), File.separator, "/Android/data/com.yodawnla"));
      if ((file.exists()) && (file.isDirectory()) && (!isFolderEmpty(file.getAbsolutePath())) && (!isIgnorePath(file.getAbsolutePath())))
      {
        postScannedPath(file.getAbsolutePath());
        long size = getFolderSize(file);
        reportFolder(file, context.getResources().getString(R.string.junk_yodawnla_game_cache), context.getResources().getString(R.string.junk_yodawnla_game_cache), size);
      }
    }
  }
  
  @Override
  public void postScanJobFinish()
  {
    // The completion event needs both bits. Bit 2 is set at the end of run(). Bit 1 is set by the
    // APK listener or by the 10-second timer. Whichever bit is set second triggers the post. Each
    // path sets its bit and calls this while holding the job's lock, and each path that sets bit 1
    // checks it was still clear first, so the event is posted once.
    int flags = jobFlags;
    // Example: jobFlags 0x2 alone (folders done, APK listener pending) posts nothing. Once bit 1
    // is added the value is 0x3, both tests pass and the event is posted.
    if (((flags & 0x2) > 0) && ((flags & 0x1) > 0)) {
      // Range carries this job's jobType and the inherited version to EventBus subscribers.
      EventBus.getDefault().post(new Range(jobType, version));
    }
  }
  
  @Override
  public void run()
  {
    // scanForApkFiles runs before scanMediaStoreApkFiles is started. Its paths therefore enter
    // apkPathCache before the listener adds any of its own.
    super.run();
    Log.debug("moon__junkjob", StringBuilderHelper.newBuilder("ApkScannerJob run:").append(Thread.currentThread().getId()).toString());
    // Runs to completion before anything else here, or returns early on cancellation. run() goes
    // on either way.
    scanForApkFiles();
    // run() does not wait for the listener. The flag handling at the end copes with either the
    // listener or the folder pass finishing first.
    scanMediaStoreApkFiles();
    // stopped records a cancellation seen during the custom folder loop and decides whether the
    // middle block runs.
    boolean stopped = false;
    Iterator<String> folderIterator = customFolderMap.keySet().iterator();
    while (folderIterator.hasNext())
    {
      String folderKey = folderIterator.next();
      if (scanCancelled.get())
      {
        stopped = true;
        break;
      }
      // Each key is tried under every search root, so one key can produce several addCustomFolder
      // calls, one for each root where the folder exists.
      for (String root : searchPaths)
      {
        String path = StringBuilderHelper.concatPath(root, folderKey);
        if (isIgnorePath(path)) {
          continue;
        }
        File file = new File(path);
        if (file.exists())
        {
          // A fresh set for each found folder, so each addCustomFolder call gets only the paths of
          // its own folder.
          scannedFiles = new HashSet<>();
          postScannedPath(path);
          Objects.requireNonNull(customFolderMap.get(folderKey));
          collectFiles(file);
          // collectFiles has already filled scannedFiles with the folder's whole tree, including
          // the folder itself, before it is handed over with the folder and its AppEntry.
          addCustomFolder(scannedFiles, file, customFolderMap.get(folderKey));
        }
      }
    }
    // The remaining folder scans are skipped when the job was cancelled while walking the custom folders.
    if (!stopped)
    {
      // Each group below has its own try, so an exception in one group does not skip the groups
      // after it, though it does skip the rest of its own group.
      try
      {
        scanCustomFolders();
      }
      catch (Exception e) {}
      boolean libiiInstalled;
      // The only place where installedApps is read while holding its lock. The other scans iterate
      // it without one.
      synchronized (installedApps)
      {
        libiiInstalled = false;
        for (String packageName : installedApps.keySet())
        {
          if (CacheFilters.isCommonPattern("com.libiitech(.*)", packageName)) {
            libiiInstalled = true;
          }
        }
      }
      if (!libiiInstalled)
      {
        for (String root : searchPaths)
        {
          File file = new File(StringBuilderHelper.joinPath(StringBuilderHelper.newBuilder(root), File.separator, "icloudzone"));
          // Unlike the other residual checks, this one does not require the path to be a
          // directory.
          if ((file.exists()) && (!isFolderEmpty(file.getAbsolutePath())) && (!isIgnorePath(file.getAbsolutePath())))
          {
            postScannedPath(file.getAbsolutePath());
            long size = getFolderSize(file);
            reportFolder(file, context.getResources().getString(R.string.junk_icloud_zone_cache), context.getResources().getString(R.string.junk_icloud_zone_cache), size);
          }
        }
      }
      try
      {
        // These residual checks run in a fixed order. Each one reads installedApps and searchPaths
        // and reports on its own.
        scanDegooGame();
        scanResidualFolders();
        scanPokercity();
        scanGameloft();
        scanYodawnla();
        // Child folders of this path are matched against installed packages by exact prefix plus
        // folder name.
        scanPrefixedFolders("vn.weplay.", "/WePlay", context.getResources().getString(R.string.junk_weplay_game_cache));
        scanTuomiAndSygic();
        // Both calls pass matchChildren false, so each reports the folder itself rather than its
        // children. The second path, although it starts with /data, is joined under each root.
        scanPatternFolders("com.glu.*", "/Android/data/com.glu.android.gwallet", context.getResources().getString(R.string.junk_glu_gwallet_residual), false);
        scanPatternFolders("com.tuyoo.*", "/data/data/com.tuyoo.game", context.getResources().getString(R.string.junk_tuyoo_game_residual), false);
        scanQqGame();
      }
      catch (Exception e) {}
      try
      {
        // The label lets a cancellation seen in either inner loop leave every remaining root at
        // once.
        rootLoop:
        for (String root : searchPaths)
        {
          String buildPath = root + File.separator + "data/build";
          File buildDir = new File(buildPath);
          File[] buildFiles;
          try
          {
            buildFiles = buildDir.listFiles();
          }
          catch (OutOfMemoryError e)
          {
            // An OutOfMemoryError here moves straight to the next root, so this root's system/data
            // is skipped too.
            continue;
          }
          // A missing data/build folder lists null and has no children; system/data below is
          // still scanned.
          if (buildFiles == null) {
            buildFiles = new File[0];
          }
          for (File child : buildFiles)
          {
            if (scanCancelled.get()) {
              break rootLoop;
            }
            if ((child != null) && (child.exists()))
            {
              String name = child.getName();
              // A child qualifies when its name fits a common rule and isAppInstalled is false for
              // that name. Its whole tree is then collected and handed to addCustomFolder under a
              // fixed label.
              if ((!TextUtils.isEmpty(name)) && (isCommonRulePattern(name)) && (!isAppInstalled(name)))
              {
                // Rebuilt from the folder path and the name, which gives the same location as
                // child.
                File gameDir = new File(buildPath + File.separator + name);
                if ((gameDir.exists()) && (!isIgnorePath(gameDir.getAbsolutePath())) && (!isFolderEmpty(gameDir.getAbsolutePath())))
                {
                  scannedFiles = new HashSet<>();
                  postScannedPath(name);
                  collectFiles(gameDir);
                  // Each AppEntry is built on the spot from the folder's absolute path and the
                  // fixed label, instead of coming from customFolderMap.
                  addCustomFolder(scannedFiles, gameDir, new AppEntry(gameDir.getAbsolutePath(), context.getString(R.string.junk_useless_game_cache)));
                }
              }
            }
          }
          String systemPath = root + File.separator + "system/data";
          File systemDir = new File(systemPath);
          // A missing system/data ends this root; data/build has already been handled above.
          if (!systemDir.exists()) {
            continue;
          }
          File[] systemFiles;
          try
          {
            systemFiles = systemDir.listFiles();
          }
          catch (OutOfMemoryError e)
          {
            continue;
          }
          if ((systemFiles == null) || (systemFiles.length == 0)) {
            continue;
          }
          // Uses the same rule as the data/build loop, applied to the children of system/data.
          for (File child : systemFiles)
          {
            if (scanCancelled.get()) {
              break rootLoop;
            }
            if ((child != null) && (child.exists()))
            {
              String name = child.getName();
              if ((!TextUtils.isEmpty(name)) && (isCommonRulePattern(name)) && (!isAppInstalled(name)))
              {
                File gameDir = new File(systemPath + File.separator + name);
                if ((gameDir.exists()) && (!isIgnorePath(gameDir.getAbsolutePath())) && (!isFolderEmpty(gameDir.getAbsolutePath())))
                {
                  scannedFiles = new HashSet<>();
                  postScannedPath(name);
                  collectFiles(gameDir);
                  addCustomFolder(scannedFiles, gameDir, new AppEntry(gameDir.getAbsolutePath(), context.getString(R.string.junk_useless_game_cache)));
                }
              }
            }
          }
        }
      }
      catch (Exception e) {}
    }
    // This table scan runs whether or not the job was cancelled, and it does not check scanCancelled
    // itself.
    try
    {
      // The table is rebuilt on every run. Each key already starts with a separator, so it is
      // joined to the root with plain string concatenation.
      Map<String, Map<String, String>> junkPathMap = buildJunkPathMap();
      for (String relativePath : junkPathMap.keySet())
      {
        for (String root : searchPaths)
        {
          File file = new File(root + relativePath);
          // isDirectory() is false for a missing path, so no separate exists() check is needed.
          if ((file.isDirectory()) && (!isFolderEmpty(file.getAbsolutePath())) && (!isIgnorePath(file.getAbsolutePath())))
          {
            Map<String, String> labels = junkPathMap.get(relativePath);
            Iterator<String> patternIterator = labels.keySet().iterator();
            String label = null;
            // matches counts fitting pattern and package pairs across all of this path's patterns.
            // Only a total of zero leads to a report.
            int matches = 0;
            while (patternIterator.hasNext())
            {
              String pattern = patternIterator.next();
              // label is overwritten on every pattern, so the label used in the report belongs to
              // the last pattern visited.
              label = labels.get(pattern);
              for (String packageName : installedApps.keySet())
              {
                if (CacheFilters.isCommonPattern(pattern, packageName)) {
                  matches++;
                }
              }
            }
            // Example: a path guarded by patterns P and Q, with no installed package fitting
            // either, gives matches 0 and a report. One fitting package for either pattern gives
            // at least 1 and no report.
            if (matches == 0)
            {
              postScannedPath(file.getAbsolutePath());
              reportFolder(file, label, label, getFolderSize(file));
            }
          }
        }
      }
    }
    catch (Exception e) {}
    HashSet<String> thumbnailDirs = new HashSet<>();
    // The set holds one path, the hidden thumbnail folder inside the public DCIM directory.
    thumbnailDirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + ".thumbnails");
    for (String path : thumbnailDirs)
    {
      if (scanCancelled.get()) {
        break;
      }
      File file = new File(path);
      if ((!file.exists()) || (!file.isDirectory())) {
        continue;
      }
      try
      {
        File[] files = file.listFiles();
        // Missing, unreadable or empty thumbnail folders are skipped without a report.
        if ((files == null) || (files.length <= 0)) {
          continue;
        }
        postScannedPath(path);
        // file.length() is passed to the constructor only to fill the size slot, and the size is
        // replaced by the full folder size two lines below.
        JunkInfo junkInfo = new JunkInfo(10, null, file.length(), thumbnailFolderName, 2, true, file.getPath(), thumbnailFolderName, file.getAbsolutePath(), null);
        junkInfo.category = 3;
        junkInfo.size = getFolderSize(file);
        junkInfo.level = 2;
        sendScanItem(junkInfo);
      }
      catch (OutOfMemoryError e)
      {
        continue;
      }
      // Stops after the first folder that was reported. A folder skipped by continue lets the loop
      // try the next entry.
      break;
    }
    // Sets bit 2 under the job lock, the same lock the timer and the APK listener use, so their
    // read-modify-write steps on jobFlags never interleave.
    synchronized (this)
    {
      jobFlags |= 0x2;
      postScanJobFinish();
    }
    // Finish anyway if the APK scan has not reported back within 10 seconds.
    TaskExecutor.schedule(10000L, new Runnable()
    {
      @Override
      public void run()
      {
        synchronized (JunkScanJob.this)
        {
          int flags = jobFlags;
          // If bit 1 is already set, the completion event has already been posted, either by the
          // listener or by the bit-2 step above, so the timer does nothing.
          if ((flags & 0x1) == 0)
          {
            jobFlags = flags | 0x1;
            // Posting here makes a listener that answers later skip its own post. Its APK items
            // are still sent, after the completion event.
            postScanJobFinish();
          }
        }
      }
    });
  }
  
  /**
   * Makes three passes over APK candidates: the paths in rootDirInfo, the direct children of each
   * known APK folder under every root, and the direct children of the leftover paths from
   * JunkScanner. Each candidate is passed to postScannedPath and then to addApkFile with a junk
   * verdict based on its parent folder.
   */
  public void scanForApkFiles()
  {
    // The database lock is held for the whole method. An early return on cancellation leaves the
    // synchronized block and releases it.
    synchronized (CacheDatabase.getInstance().getmDbLock())
    {
      this.leftScanPaths = JunkScanner.getInstance(context).getLeftScanPathList();
      // A single whiteList instance is shared by every isWhiteListforApk call in this method.
      ArrayList<String> whiteList = new ArrayList<>();
      Iterator<String> rootIterator = rootDirInfo.iterator();
      while (rootIterator.hasNext())
      {
        String path = rootIterator.next();
        File file = new File(path);
        // An exception for one entry, such as a relative path with no parent folder, is caught so
        // the loop moves on.
        try
        {
          // Cancellation returns from the whole method, so the later passes are skipped too.
          if (scanCancelled.get()) {
            return;
          }
          // Only existing paths that end in ".apk", checked case-sensitively, and whose parent
          // folder is not ignored get through.
          if ((!file.exists()) || (!path.endsWith(".apk")) || (isIgnorePath(file.getParentFile().getAbsolutePath()))) {
            continue;
          }
          postScannedPath(file.getPath());
          boolean junk = true;
          if (CacheFilters.isWhiteListforApk(context, file.getParentFile().getAbsolutePath(), whiteList, false)) {
            junk = false;
          }
          addApkFile(file, junk);
        }
        catch (Exception e) {}
      }
      // The union of the database's constant APK folders and the white-listed folders. Being a
      // HashSet, it scans a folder named in both lists only once.
      HashSet<String> scanPaths = new HashSet<>(CacheDatabase.getInstance().getApkScanPathConstantList());
      scanPaths.addAll(CacheFilters.getWhiteListforApk());
      for (String relativePath : scanPaths)
      {
        for (String root : searchPaths)
        {
          // Only the direct children of each folder are checked; subfolders are not entered.
          File dir = new File(root + relativePath);
          File[] files;
          try
          {
            files = dir.listFiles();
          }
          catch (OutOfMemoryError e)
          {
            continue;
          }
          if ((files != null) && (files.length > 0))
          {
            for (int i = 0; i < files.length; i++)
            {
              try
              {
                if (scanCancelled.get()) {
                  return;
                }
                if ((files[i] != null) && (files[i].exists()) && (files[i].getAbsolutePath().endsWith(".apk")) && (!files[i].isDirectory()) && (!isIgnorePath(files[i].getParentFile().getAbsolutePath())))
                {
                  postScannedPath(files[i].getPath());
                  // Files in folders on the default white list are never junk. For other folders
                  // isWhiteListforApk is called with its last argument true, while the first and
                  // third passes pass false.
                  if (CacheFilters.isDefaultWhiteListforApk(files[i].getParentFile().getAbsolutePath())) {
                    addApkFile(files[i], false);
                  } else {
                    addApkFile(files[i], !CacheFilters.isWhiteListforApk(context, files[i].getParentFile().getAbsolutePath(), whiteList, true));
                  }
                }
              }
              catch (Exception e) {}
            }
          }
        }
      }
      Set<String> leftPaths = this.leftScanPaths;
      if ((leftPaths != null) && (leftPaths.size() > 0))
      {
        // These paths are used as they stand, without joining them to a search root.
        for (String path : this.leftScanPaths)
        {
          File dir = new File(path);
          File[] files;
          try
          {
            files = dir.listFiles();
          }
          catch (OutOfMemoryError e)
          {
            continue;
          }
          if ((files != null) && (files.length > 0))
          {
            for (int i = 0; i < files.length; i++)
            {
              try
              {
                if (scanCancelled.get()) {
                  return;
                }
                if ((files[i] != null) && (files[i].exists()) && (files[i].getAbsolutePath().endsWith(".apk")) && (!files[i].isDirectory()) && (!isIgnorePath(files[i].getParentFile().getAbsolutePath())))
                {
                  postScannedPath(files[i].getPath());
                  addApkFile(files[i], !CacheFilters.isWhiteListforApk(context, files[i].getParentFile().getAbsolutePath(), whiteList, false));
                }
              }
              catch (Exception e) {}
            }
          }
        }
      }
    }
  }
  
  /**
   * Starts ApkScanner with the argument 0L and returns. When the listener fires, it feeds each
   * existing file to addApkFile and then sets bit 1 of jobFlags.
   */
  public void scanMediaStoreApkFiles()
  {
    ApkScanner.getInstance(context).startScan(0L, new ApkScanner.ApkScanListener()
    {
      @Override
      public void onScanFinish(List<FileInfo> fileInfos)
      {
        // A null list still reaches the bit-1 step, so a query that returns nothing does not hold
        // up completion.
        if (fileInfos != null)
        {
          ArrayList<String> whiteList = new ArrayList<>();
          for (FileInfo fileInfo : fileInfos)
          {
            File file = new File(fileInfo.getPath());
            if (file.exists())
            {
              boolean junk;
              // Uses the same folder verdict as the second pass of scanForApkFiles: the default
              // white list first, then isWhiteListforApk with true.
              if (CacheFilters.isDefaultWhiteListforApk(file.getParentFile().getAbsolutePath())) {
                junk = false;
              } else {
                junk = !CacheFilters.isWhiteListforApk(JunkScanJob.this.context, file.getParentFile().getAbsolutePath(), whiteList, true);
              }
              // Files that scanForApkFiles already handled are dropped inside addApkFile, so this
              // listener adds only files the file-system passes missed.
              addApkFile(file, junk);
            }
          }
        }
        synchronized (JunkScanJob.this)
        {
          int flags = jobFlags;
          // If the 10-second timer already set bit 1, the event was posted then and this call
          // posts nothing, though the APKs above were still sent.
          if ((flags & 0x1) == 0)
          {
            jobFlags = 0x1 | flags;
            postScanJobFinish();
          }
        }
      }
    });
  }
  
  /**
   * Replaces the map reference. run() reads it only at its start, so it must be set, and non-null,
   * before run() begins.
   */
  public void setCustomFolderMap(Map<String, AppEntry> customFolderMap)
  {
    this.customFolderMap = customFolderMap;
  }
  
  /**
   * Stores the given set by reference. scanForApkFiles iterates it at the start of run(), so it
   * must be set before then.
   */
  public void setRootDirInfo(Set<String> rootDirInfo)
  {
    this.rootDirInfo = rootDirInfo;
  }
}
