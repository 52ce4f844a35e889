/*
 * Scores how alike two images are. compareImg loads both through a memory cache and rejects pairs
 * whose pixel sizes differ. It then scales each image to 100 pixels on its shorter side, reusing a
 * second per-path cache, and compares grayscale histograms by correlation. Only pairs scoring at
 * least 0.4 go on to compareFeatureDetector, which counts close ORB descriptor matches between
 * FAST keypoints. The returned int is that count, 0 for a rejected or failed pair, or 10000 when
 * either file cannot be decoded.
 */
package app.gallery.similar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

import app.cache.ScaledBitmapCache;
import app.iconcache.BitmapMemoryCache;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.DMatch;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.ORB;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.FastFeatureDetector;
import org.opencv.features2d.Feature2D;
import org.opencv.imgproc.Imgproc;

public class ImageComparer {

    /**
	 * 简单的相似度比较：用 FAST 检测特征点、ORB 计算描述子并做汉明距离匹配，
	 * 返回距离不超过阈值的匹配数
	 */
	public static int compareFeatureDetector(Bitmap bitmap1, Bitmap bitmap2){

		// Allocated before the try so the finally block can release them even when conversion or
		// detection throws.
		Mat img1 = new Mat();
		Mat img2 = new Mat();

		// Stays 0 unless every step succeeds, so any exception yields 0 matches.
		int matches = 0;

		try {
			// Works on mutable ARGB_8888 copies, a format Utils.bitmapToMat accepts whatever
			// config the caller's bitmaps use, so the callers' bitmaps are left untouched.
			bitmap1 = bitmap1.copy(Bitmap.Config.ARGB_8888,true);
			bitmap2 = bitmap2.copy(Bitmap.Config.ARGB_8888,true);
			Utils.bitmapToMat(bitmap1, img1);
			Utils.bitmapToMat(bitmap2, img2);

			Imgproc.cvtColor(img1, img1, Imgproc.COLOR_BGR2RGB);
			Imgproc.cvtColor(img2, img2, Imgproc.COLOR_BGR2RGB);

			// FAST only finds the keypoints and ORB only describes them; Hamming distance is the
			// measure that fits ORB's binary descriptors.
			Feature2D detector = FastFeatureDetector.create();
			Feature2D extractor = ORB.create();
			DescriptorMatcher matcher = DescriptorMatcher.create(DescriptorMatcher.BRUTEFORCE_HAMMING);
			MatOfKeyPoint keypoints_1 = new MatOfKeyPoint();
			MatOfKeyPoint keypoints_2 = new MatOfKeyPoint();

			Mat descriptors1 = new Mat();
			Mat descriptors2 = new Mat();
			//匹配结果
			MatOfDMatch allMatches = new MatOfDMatch();

			detector.detect(img1, keypoints_1);
			Logger.logDebug("LOG!", "number of query Keypoints= " + keypoints_1.size());
			detector.detect(img2, keypoints_2);
			Logger.logDebug("LOG!", "number of dup Keypoints= " + keypoints_2.size());

			extractor.compute(img1, keypoints_1, descriptors1);
			extractor.compute(img2, keypoints_2, descriptors2);
			Logger.logDebug("LOG!", "number of descriptors= " + descriptors1.size());
			Logger.logDebug("LOG!", "number of dupDescriptors= " + descriptors2.size());

			// For each descriptor of the first image, match keeps the single nearest descriptor of
			// the second, so allMatches has at most one entry per query keypoint.
			matcher.match(descriptors1, descriptors2, allMatches);
			Logger.logDebug("LOG!", "Matches Size " + allMatches.size());

			List<DMatch> matchesList = allMatches.toList();
			List<DMatch> goodMatchesList = new ArrayList<>();

			//提供与第一个图像的特征点匹配的第二个图像的特征点的索引,以及他们之间的距离
			for (int i = 0; i < matchesList.size(); i++) {
				// A lower Hamming distance means closer descriptors, and a match is kept only when
				// its distance is at most SimilarImageUtils.initialThreshold.
				if (matchesList.get(i).distance <= SimilarImageUtils.initialThreshold) {
					goodMatchesList.add(allMatches.toList().get(i));
				}
			}
			MatOfDMatch matOfDMatch = new MatOfDMatch();
			matOfDMatch.fromList(goodMatchesList);

			// The result is the number of kept matches: for example, 120 raw matches with 35 at or
			// under the threshold give 35.
			matches = matOfDMatch.toList().size();

		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError("astools", "compareFeatureDetector excption: " + e.getMessage());
		}finally {
			img1.release();
			img2.release();
		}
		return matches;
	}

	/**
	 * 比较两张图片，得到简单的相似图片
	 * 尺寸不同或直方图相关性低于 0.4 时返回 0，图片无法解码时返回 10000，
	 * 否则返回 compareFeatureDetector 的匹配数
	 */
	public static int compareImg(String imgPathDup, String imgPathSameList) {
		// Kept null until the scaled bitmaps are converted, so the finally block releases only
		// Mats that were actually created.
		Mat src_base = null;
		Mat src_test1 = null;

		int matchCount = 0;
		try {

			BitmapMemoryCache instance = BitmapMemoryCache.getInstance();
			ScaledBitmapCache bitmapDiskCache = ScaledBitmapCache.getInstance();

			// Full-size decoded bitmaps are cached by path, so a path compared against many others
			// is decoded once.
			Bitmap bitmap1 = instance.getBitmapFromMemCache(imgPathDup);
			if (null == bitmap1) {
				bitmap1 = BitmapFactory.decodeFile(imgPathDup);
				instance.addBitmapToMemoryCache(imgPathDup, bitmap1);
			}

			Bitmap bitmap2 = instance.getBitmapFromMemCache(imgPathSameList);
			if (null == bitmap2) {
				bitmap2 = BitmapFactory.decodeFile(imgPathSameList);
				instance.addBitmapToMemoryCache(imgPathSameList, bitmap2);
			}

			if (bitmap1 != null && bitmap2 != null) {
				//原图尺寸不同的照片视为不相似
				if (bitmap1.getWidth() != bitmap2.getWidth() || bitmap1.getHeight() != bitmap2.getHeight()) {
					// Exits with 0 before any Mat exists; the finally block still runs and skips
					// the null Mats.
					return matchCount;
				}

				Bitmap bitmap1_new = null;
				// Scales so the shorter side becomes 100 pixels while keeping the aspect ratio. A
				// 4000x3000 photo gives a ratio of 1.333 and a 133x100 bitmap, and a portrait
				// 3000x4000 photo gives 100x133.
				if (bitmap1.getWidth() >= bitmap1.getHeight()) {
					double width = bitmap1.getWidth() * 1.0 / bitmap1.getHeight();
					//主要是为了重复复用Bitmap
					if (null != bitmapDiskCache.getBitmapFromMemCache(imgPathDup)) {
						bitmap1_new = bitmapDiskCache.getBitmapFromMemCache(imgPathDup);
					} else {
						bitmap1_new = Bitmap.createScaledBitmap(bitmap1, (int) (100 * width), 100, true);
						bitmapDiskCache.addBitmapToMemoryCache(imgPathDup, bitmap1_new);
					}
				} else {
					double height = bitmap1.getHeight() * 1.0 / bitmap1.getWidth();
					if (null != bitmapDiskCache.getBitmapFromMemCache(imgPathDup)) {
						bitmap1_new = bitmapDiskCache.getBitmapFromMemCache(imgPathDup);
					} else {
						bitmap1_new = Bitmap.createScaledBitmap(bitmap1, 100, (int) (100 * height), true);
						bitmapDiskCache.addBitmapToMemoryCache(imgPathDup, bitmap1_new);
					}
				}

				Bitmap bitmap2_new = null;
				if (bitmap2.getWidth() >= bitmap2.getHeight()) {
					double width = bitmap2.getWidth() * 1.0 / bitmap2.getHeight();
					if (null != bitmapDiskCache.getBitmapFromMemCache(imgPathSameList)) {
						bitmap2_new = bitmapDiskCache.getBitmapFromMemCache(imgPathSameList);
					} else {
						bitmap2_new = Bitmap.createScaledBitmap(bitmap2, (int) (100 * width), 100, true);
						bitmapDiskCache.addBitmapToMemoryCache(imgPathSameList, bitmap2_new);
					}
				} else {
					double height = bitmap2.getHeight() * 1.0 / bitmap2.getWidth();
					if (null != bitmapDiskCache.getBitmapFromMemCache(imgPathSameList)) {
						bitmap2_new = bitmapDiskCache.getBitmapFromMemCache(imgPathSameList);
					} else {
						bitmap2_new = Bitmap.createScaledBitmap(bitmap2, 100, (int) (100 * height), true);
						bitmapDiskCache.addBitmapToMemoryCache(imgPathSameList, bitmap2_new);
					}
				}

				src_base = new Mat();
				src_test1 = new Mat();
				Utils.bitmapToMat(bitmap1_new, src_base);
				Utils.bitmapToMat(bitmap2_new, src_test1);

				// Grayscale leaves one channel, so the histogram counts brightness only and
				// ignores colour.
				Imgproc.cvtColor(src_base, src_base, Imgproc.COLOR_BGR2GRAY);
				Imgproc.cvtColor(src_test1, src_test1, Imgproc.COLOR_BGR2GRAY);

				src_base.convertTo(src_base, CvType.CV_32F);
				src_test1.convertTo(src_test1, CvType.CV_32F);

				Mat hist_base = new Mat();
				Mat hist_test1 = new Mat();

				// 180 bins over the whole gray range, 0 to 256 (the upper bound is exclusive).
				MatOfInt histSize = new MatOfInt(180);
				MatOfInt channels = new MatOfInt(0);
				ArrayList<Mat> planes_base = new ArrayList<>();
				ArrayList<Mat> planes_test1 = new ArrayList<>();
				Core.split(src_base, planes_base);
				Core.split(src_test1, planes_test1);
				MatOfFloat ranges = new MatOfFloat(0f, 256f);

				Imgproc.calcHist(planes_base, channels, new Mat(), hist_base, histSize, ranges, false);
				// Min-max normalising stretches each histogram to 0..180, its row count, so images
				// of different pixel counts are compared by histogram shape.
				Core.normalize(hist_base, hist_base, 0, hist_base.rows(), Core.NORM_MINMAX, -1, new Mat());

				Imgproc.calcHist(planes_test1, channels, new Mat(), hist_test1, histSize, ranges, false);
				Core.normalize(hist_test1, hist_test1, 0, hist_test1.rows(), Core.NORM_MINMAX, -1, new Mat());
				src_base.convertTo(src_base, CvType.CV_32F);
				src_test1.convertTo(src_test1, CvType.CV_32F);
				hist_base.convertTo(hist_base, CvType.CV_32F);
				hist_test1.convertTo(hist_test1, CvType.CV_32F);
				// Correlation runs from -1 to 1; pairs below 0.4 keep matchCount at 0 and skip the
				// costlier feature matching.
				if (Imgproc.compareHist(hist_base, hist_test1, Imgproc.CV_COMP_CORREL) >= 0.4) {
					// Feature matching runs on the scaled bitmaps, which keeps keypoint counts
					// small and comparable.
					matchCount = compareFeatureDetector(bitmap1_new, bitmap2_new);
				}
			} else {
				//有图片无法解码时返回 10000
				matchCount = 10000;
			}
		} catch (Exception e) {
			Logger.logError("astools", "compareImg exception: " + e.getMessage());
		} catch (Error error) {
			Logger.logError("astools", "compareImg error: " + error.getMessage());
		} finally {
			if (src_base != null) {
				src_base.release();
			}
			if (src_test1 != null) {
				src_test1.release();
			}
		}
		return matchCount;
	}
}
