/*
 * Runs one microphone recording at a time and publishes its level in decibels through a shared
 * flow while it runs. startRecording configures and prepares a new MediaRecorder, clears the idle
 * flag and launches an IO loop that samples maxAmplitude every 50 ms. stopRecording stops and
 * releases the recorder and sets the idle flag that ends the loop. Failures in prepare, start and
 * stop go to the handler from setErrorListener, which must be set before such a failure, because
 * onError is lateinit.
 */
package app.media

import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import com.normedor.booster.engine.service.EqualizerService.MeterErrorHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import core.AppContext
import java.io.File
import java.io.IOException
import kotlin.math.log10

/**
 * Records from the microphone and emits the current level in dB every 50 ms
 * while recording is running.
 */
object AudioMeter {
    private val referenceLevel = 4.6

    private var recorder: MediaRecorder? = null

    private var outputFile: File? = null

    /**
     * With replay = 1, a new collector receives the most recent level straight away.
     */
    private val amplitudes = MutableSharedFlow<Int>(replay = 1)

    val amplitudeFlow = amplitudes

    private lateinit var onError: (Exception) -> Unit

    /**
     * Shared between the start and stop calls and the sampling loop; false means a recording
     * session is in progress.
     */
    private var isIdle = true

    fun startRecording() {
        // Calls made while a session is running return with nothing changed, so only an idle meter
        // starts again.
        if (isIdle) {
            stopRecordingSafely()
        } else {
            Log.e("TAG", "stoped")
            return
        }
        recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(AppContext.context) else MediaRecorder()
        recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)

        // Above API level O the output goes to a file in the app's cache location, which is
        // deleted first if present; older levels write to /dev/null.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            outputFile = File(AppContext.context.cacheDir.absolutePath + "temp.ss")
            if (outputFile!!.exists()) {
                val deleted = outputFile!!.delete()
                if (!deleted) outputFile!!.deleteOnExit()
            }
            recorder?.setOutputFile(outputFile)
        } else {
            recorder?.setOutputFile("/dev/null")
        }

        recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)

        // Recording is only started when preparing succeeded
        val prepared = try {
            recorder?.prepare()
            true
        } catch (e: IOException) {
            onError(e)
            e.printStackTrace()
            false
        }
        if (prepared) {
            try {
                recorder?.start()
            } catch (e: Exception) {
                onError(e)
                e.printStackTrace()
            }
        }
        // The flag is cleared even when prepare or start failed, so the loop still runs and reads
        // 0 until stopRecording is called.
        isIdle = false

        // The loop rechecks isIdle on each pass, so it ends within about 50 ms of stopRecording; a
        // read after the recorder is nulled throws and becomes 0.
        AppContext.scope.launch(Dispatchers.IO) {
            while (!isIdle) {
                val rawAmp = try {
                    recorder!!.maxAmplitude.toDouble()
                } catch (_: Throwable) {
                    0.0
                }

                // A raw amplitude of 46 gives 20·log10(46/4.6) = 20 dB; a raw 0 gives negative
                // infinity, which toInt turns into Int.MIN_VALUE.
                val amp = (20 * log10(rawAmp / referenceLevel)).toInt()
                amplitudes.tryEmit(amp)
                delay(50)
            }
        }
    }

    fun startRecordingSafely() {
        // runCatching discards every exception, including one thrown because no error listener was
        // set.
        runCatching(::startRecording)
    }

    @JvmStatic
    fun stopRecording() {
        // Stopping only happens while a session is running and a recorder exists; otherwise the
        // call only marks the meter idle.
        if (!isIdle && recorder != null) {
            // A recorder that never started, or recorded nothing, fails to stop; it is released
            // all the same.
            try {
                recorder!!.stop()
            } catch (e: Exception) {
                onError(e)
                e.printStackTrace()
            } finally {
                recorder!!.release()
                recorder = null
            }
        }
        // Idle is set even when there was nothing to stop, so a later startRecording proceeds.
        isIdle = true
    }

    fun stopRecordingSafely() {
        runCatching(::stopRecording)
    }

    fun setErrorListener(onError: MeterErrorHandler) {
        this.onError = onError
    }
}
