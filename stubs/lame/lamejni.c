/*
 * 替身：LameActivity（com.samsung.sample.lame4android）的本地方法 initEncoder、encodeFile、destroyEncoder，
 * 建在 Debian 的 libmp3lame（libmp3lame-dev）之上。Maven 构建时用 gcc 编成 target/native/libmp3lame.so，
 * 它依赖系统的 libmp3lame.so.0。
 *
 * 按 HcAudioRecorder 的调用来写：
 * - initEncoder(声道数, mRate, 128, 1, 质量档)：channel 是声道数（1 或 2），照原样交给 lame_set_num_channels；
 *   LAME 不收别的值，这时保留它默认的双声道（与真的 lame4android 库一样）。quality 是 LAME 的质量档。
 * - encodeFile(raw, mp3)：raw 是 DataOutputStream.writeShort 写的 16 位大端 PCM（双声道时左右交错），无文件头。
 *   成功返回 0，出错返回负数。
 * 每个文件用一个新的 LAME 编码器编码，编完即关闭；initEncoder 只记下参数。
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <lame/lame.h>

#define SAMPLES 8192

static int mChannels;
static int mSampleRate;
static int mBitrate;
static int mMode;
static int mQuality;

JNIEXPORT void JNICALL Java_com_samsung_sample_lame4android_LameActivity_initEncoder(JNIEnv *env, jobject obj,
		jint channel, jint sampleRate, jint bitrate, jint mode, jint quality)
{
	mChannels = channel;
	mSampleRate = sampleRate;
	mBitrate = bitrate;
	/* 单声道时只能用 MONO 模式 */
	mMode = mChannels == 1 ? MONO : mode;
	mQuality = quality;
}

static int encode(FILE *in, FILE *out)
{
	unsigned char raw[SAMPLES * 2];
	short pcm[SAMPLES];
	unsigned char mp3[SAMPLES * 5 / 4 + 7200];
	int result = 0;
	size_t bytes;
	lame_t lame = lame_init();

	lame_set_num_channels(lame, mChannels);
	lame_set_in_samplerate(lame, mSampleRate);
	lame_set_out_samplerate(lame, mSampleRate);
	lame_set_brate(lame, mBitrate);
	lame_set_mode(lame, (MPEG_mode) mMode);
	lame_set_quality(lame, mQuality);
	if (lame_init_params(lame) < 0) {
		lame_close(lame);
		return -1;
	}
	while (result >= 0 && (bytes = fread(raw, 1, sizeof(raw), in)) > 0) {
		int samples = bytes / 2;
		int i;
		int n;
		for (i = 0; i < samples; i++) {
			pcm[i] = (short) (raw[2 * i] << 8 | raw[2 * i + 1]);
		}
		if (mChannels == 2) {
			n = lame_encode_buffer_interleaved(lame, pcm, samples / 2, mp3, sizeof(mp3));
		} else {
			n = lame_encode_buffer(lame, pcm, pcm, samples, mp3, sizeof(mp3));
		}
		if (n < 0 || fwrite(mp3, 1, n, out) != (size_t) n) {
			result = -2;
		}
	}
	if (result >= 0) {
		int n = lame_encode_flush(lame, mp3, sizeof(mp3));
		if (n < 0 || fwrite(mp3, 1, n, out) != (size_t) n) {
			result = -2;
		} else {
			/* 补写首帧的 Info 标签（帧数、长度） */
			lame_mp3_tags_fid(lame, out);
		}
	}
	lame_close(lame);
	return result;
}

JNIEXPORT jint JNICALL Java_com_samsung_sample_lame4android_LameActivity_encodeFile(JNIEnv *env, jobject obj,
		jstring source, jstring mp3file)
{
	const char *rawPath;
	const char *mp3Path;
	FILE *in;
	FILE *out;
	int result;

	if (mChannels == 0) {
		return -1;
	}
	rawPath = (*env)->GetStringUTFChars(env, source, NULL);
	mp3Path = (*env)->GetStringUTFChars(env, mp3file, NULL);
	in = fopen(rawPath, "rb");
	out = fopen(mp3Path, "wb+");
	if (in == NULL || out == NULL) {
		result = -1;
	} else {
		result = encode(in, out);
	}
	if (in != NULL) {
		fclose(in);
	}
	if (out != NULL && fclose(out) != 0) {
		result = -2;
	}
	(*env)->ReleaseStringUTFChars(env, source, rawPath);
	(*env)->ReleaseStringUTFChars(env, mp3file, mp3Path);
	return result;
}

/* 编码器在每次 encodeFile 结束时已关闭，这里没有要释放的 */
JNIEXPORT void JNICALL Java_com_samsung_sample_lame4android_LameActivity_destroyEncoder(JNIEnv *env, jobject obj)
{
}
