/*
 * Routes callbacks from camera analysis, HTTP transport, futures, auth and App Check token wiring,
 * media playback listeners, subtitle cues, a platform method channel and Firestore tasks through
 * one class. Each instance holds an integer type and a target object, and every interface method
 * switches on the type (or assumes one) and casts the target to the class that branch needs.
 * Instances keep no state of their own: all mutable state lives in the targets, such as analyzer
 * busy flags, collector sample lists, token providers and transaction read versions. A mismatched
 * type and target pair only surfaces as a ClassCastException when the callback fires.
 */
package app.dispatch

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings

import androidx.camera.core.impl.ImageReaderProxy

import analytics.EventTime
import analytics.PlaybackSession
import assertions.Assert
import cea.CeaReader
import cea.TrackOutput
import channel.MethodCallHandler
import checks.AppCheckProvider
import collect.CueSink
import compat.PermissionCompat
import concurrent.Completer
import concurrent.CompleterResolver
import container.SeiConsumer
import cue.CueEncoder
import data.ValueTriple
import datastore.Datastore
import document.Document
import document.SnapshotVersion
import encoders.EncodingException
import executor.ExecutorProvider
import exoplayer.FrameCounters
import exoplayer.PlayerEvent
import futures.AsyncFunction
import futures.Futures
import future.ListenableFuture
import inject.DeferredHandler
import inject.Provider
import json.JsonDataEncoder
import json.JsonEncoderContext
import listeners.SuccessListenerAdapter
import load.LoadData
import logging.Logging
import maps.Maps
import media.ListenerEvent
import media.ParsableBuffer
import media.ValueConsumer
import model.LogBatch
import model.LogResponse
import player.AudioSettings
import player.MediaInfo
import player.PlaybackState
import player.PlayerListener
import player.VideoSize
import proto.BatchResponse
import remote.RemoteCall
import result.MethodResult
import runnables.TaskRunnable
import scan.ScanMode
import scanner.BarcodeAnalyzer
import scanner.ScanSuccessHandler
import source.LoadInfo
import strings.Strings
import subtitle.CueCollector
import subtitle.CueSample
import subtitle.CuesWithTiming
import surface.OutputConfig
import surface.SettableFutureHolder
import surface.SurfaceOutput
import surface.SurfaceRotationTarget
import tasks.CompleteListener
import tasks.FailureListener
import text.CueGroup
import tokens.AppCheckTokenProvider
import tokens.AuthTokenProvider
import transaction.Transaction
import transport.HttpResponse
import transport.TransportBackend
import tuples.KeyValue
import vision.InputImage
import appcheck.AppCheckSource
import auth.InternalAuthProvider
import auth.TokenRefresher

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.mlkit_vision_common.zzms
import com.google.android.gms.internal.mlkit_vision_common.zzmu
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestoreException

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.nio.Buffer
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import okhttp3.Call
import okhttp3.EventListener

import orange.driver.MainActivity

/**
 * Shared implementation of several callback interfaces: [type] selects the behaviour,
 * [target] is the object the callback works on.
 */
class Dispatcher : ImageReaderProxy.OnImageAvailableListener, EventListener.Factory, CompleterResolver<Any?>, MethodCallHandler, ValueConsumer<Any?>,
    DeferredHandler<Any?>, Continuation<Any?, Any?>, ListenerEvent<Any?>, AsyncFunction<Any?, Any?>, SeiConsumer {
    /**
     * Branch selector read by attach, accept, analyze, handle, invoke and then. Values seen in the
     * code are 0, 3, 5, 8, 10, 13 to 18, 21, 22 and 23. Any value a method does not test falls to
     * that method's else branch.
     */
    @JvmField
    val type: Int

    /**
     * Object the selected branch works on, cast at use time to the class that branch expects, for
     * example a CueCollector for type 5 or a Transaction for type 13.
     */
    @JvmField
    val target: Any?

    constructor(eventTime: EventTime, loadInfo: LoadInfo, loadData: LoadData, error: IOException, wasCanceled: Boolean) {
        // Fixes the type at 23 so that invoke's else branch later casts the target to LoadData.
        // Only loadData is kept; the event time, load info, error and cancel flag are dropped.
        type = 23
        target = loadData
    }

    /**
     * The event time is accepted but not stored, so only target and type matter afterwards.
     */
    constructor(eventTime: EventTime, target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /** Every call gets the one listener held as the target. */
    override fun create(call: Call): EventListener = target as EventListener

    /**
     * Hands the completer to the target and returns a descriptive string naming what it is bound
     * to. Type 3 links a ListenableFuture, type 10 stores it on a SettableFutureHolder, and any
     * other type stores it as the SurfaceOutput's close completer.
     */
    override fun attach(completer: Completer<Any?>): Any? {
        when (type) {
            3 -> {
                val future = target as ListenableFuture<*>
                // The false argument to Futures.propagate matches the "nonCancellationPropagating"
                // label returned below. The direct executor runs the propagation on whichever
                // thread completes the source future.
                Futures.propagate(false, future, completer, ExecutorProvider.directExecutor())
                return "nonCancellationPropagating[" + future + "]"
            }
            10 -> {
                val holder = target as SettableFutureHolder
                holder.completer = completer
                return "SettableFuture hashCode: " + holder.hashCode()
            }
            else -> {
                (target as SurfaceOutput).closeCompleter = completer
                return "SurfaceOutputImpl close future complete"
            }
        }
    }

    /**
     * The target must be a ValueTriple whose second element is the TrackOutput array that the SEI
     * payload at this timestamp is written to.
     */
    override fun consume(presentationTimeUs: Long, seiBuffer: ParsableBuffer) {
        CeaReader.consumeSei(presentationTimeUs, seiBuffer, (target as ValueTriple).second as Array<TrackOutput>)
    }

    /**
     * Type 5 encodes and stores every cue and also writes it out when it is relevant to the
     * pending seek. Any other type passes the cue group unchanged to a CueSink.
     */
    override fun accept(value: Any?) {
        when (type) {
            5 -> {
                val collector = target as CueCollector
                val cuesWithTiming = value as CuesWithTiming
                val startTimeUs = cuesWithTiming.startTimeUs
                val cues = cuesWithTiming.cues
                val data = CueEncoder.encode(cuesWithTiming.durationUs, cues)
                val sample = CueSample(startTimeUs, data)
                // Samples are kept even when they are not written now, so later reads still have
                // the full list.
                collector.samples.add(sample)
                val seekTimeUs = collector.seekTimeUs
                // -9223372036854775807L marks an unset seek time
                if (seekTimeUs == -9223372036854775807L || cuesWithTiming.startTimeUs >= seekTimeUs || cuesWithTiming.startTimeUs + cuesWithTiming.durationUs > seekTimeUs) {
                    // With seekTimeUs of 5,000,000, a cue from 4,000,000 lasting 2,000,000 ends at
                    // 6,000,000 and is written. A cue from 1,000,000 lasting 2,000,000 ends at
                    // 3,000,000 and is only stored.
                    collector.writeSample(sample)
                }
            }
            else -> (target as CueSink).add(value as CuesWithTiming)
        }
    }

    /**
     * The input is ignored; the result is always the future already held by the FutureSource
     * target.
     */
    override fun apply(input: Any?): ListenableFuture<Any?> {
        val source = target as FutureSource
        return source.future
    }

    override fun onImageAvailable(imageReader: ImageReaderProxy) {
        val queue = target as ImageQueue
        synchronized(queue.lock) {
            // The pending count goes up under the queue's lock before processing starts. process
            // itself runs outside the lock.
            queue.pendingImages++
        }
        queue.process(imageReader)
    }

    /**
     * Type 0 forwards to another Dispatcher held as the target, so chained instances end at one
     * whose type is not 0. Otherwise the frame is converted to an InputImage and passed to the
     * analyzer's detector.
     */
    fun analyze(frame: ImageFrame) {
        when (type) {
            0 -> (target as Dispatcher).analyze(frame)
            else -> {
                val analyzer = target as BarcodeAnalyzer
                val mediaImage = frame.imageProxy.image()
                if (mediaImage != null) {
                    val imageRotationDegrees = frame.imageInfo.rotationDegrees()
                    val detectorStartTime = SystemClock.elapsedRealtime()
                    // Rotation is validated before any decoding. Formats other than JPEG and
                    // YUV_420_888 are rejected by the precondition below with
                    // IllegalArgumentException.
                    InputImage.checkRotation(imageRotationDegrees)
                    Preconditions.checkArgument(
                        mediaImage.format == ImageFormat.JPEG || mediaImage.format == ImageFormat.YUV_420_888,
                        "Only JPEG and YUV_420_888 are supported now"
                    )
                    val planes = mediaImage.planes
                    val expectedBytes: Int
                    val inputImage: InputImage
                    if (mediaImage.format == ImageFormat.JPEG) {
                        // For JPEG the byte count is the compressed size, which is the limit of
                        // the single plane.
                        expectedBytes = mediaImage.planes[0].buffer.limit()
                        Preconditions.checkArgument(mediaImage.format == ImageFormat.JPEG, "Only JPEG is supported now")
                        val jpegPlanes = mediaImage.planes
                        if (jpegPlanes == null || jpegPlanes.size != 1) {
                            throw IllegalArgumentException(
                                "Unexpected image format, JPEG should have exactly 1 image plane"
                            )
                        }
                        val byteBuffer = jpegPlanes[0].buffer
                        (byteBuffer as Buffer).rewind()
                        val remaining = byteBuffer.remaining()
                        val bytes = ByteArray(remaining)
                        byteBuffer.get(bytes)
                        val decodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, remaining)
                        val width = decodeByteArray.width
                        val height = decodeByteArray.height
                        // A rotation of 0 copies the decoded bitmap unchanged. Any other value
                        // rotates it with filtering, so for 90 or 270 degrees the output width and
                        // height are swapped.
                        val bitmap = if (imageRotationDegrees == 0) {
                            Bitmap.createBitmap(decodeByteArray, 0, 0, width, height)
                        }
                        else {
                            val matrix = Matrix()
                            matrix.postRotate(imageRotationDegrees.toFloat())
                            Bitmap.createBitmap(decodeByteArray, 0, 0, width, height, matrix, true)
                        }
                        inputImage = InputImage(bitmap)
                    }
                    else {
                        // Every non-null plane is rewound so the detector reads from the start of
                        // each one.
                        for (plane in planes) {
                            if (plane.buffer != null) {
                                (plane.buffer as Buffer).rewind()
                            }
                        }
                        val width = mediaImage.width
                        val height = mediaImage.height
                        inputImage = InputImage(mediaImage, width, height, imageRotationDegrees)
                        // YUV_420_888 carries a full-size luma plane plus quarter-size chroma
                        // planes. A 640x480 frame with luma limit 307,200 gives 460,800 expected
                        // bytes.
                        expectedBytes = mediaImage.planes[0].buffer.limit() * 3 / 2
                    }
                    val format = mediaImage.format
                    val height = mediaImage.height
                    val width = mediaImage.width
                    zzmu.zza(zzms.zzb("vision-common"), format, 5, detectorStartTime, height, width, expectedBytes, imageRotationDegrees)
                    val mode = analyzer.mode
                    val normal = ScanMode.NORMAL
                    // In normal mode only one frame is analysed at a time
                    if (mode == normal && analyzer.busy) {
                        frame.close()
                    }
                    else {
                        if (mode == normal) {
                            // Marks the analyzer busy before the detector starts, so frames
                            // arriving during detection take the close path above.
                            analyzer.busy = true
                        }
                        val detector = analyzer.detector
                        if (detector != null) {
                            val task = detector.process(inputImage)
                            val successHandler = ScanSuccessHandler(analyzer, frame, mediaImage)
                            // Success, failure and completion listeners are chained on the same
                            // task. The completion listener receives the frame.
                            task.addOnSuccessListener(SuccessListenerAdapter(successHandler, 5))
                                .addOnFailureListener(FailureListener(analyzer, 1))
                                .addOnCompleteListener(CompleteListener(frame, 2))
                        }
                        if (analyzer.mode == normal) {
                            val mainLooper = Looper.getMainLooper()
                            // Posts TaskRunnable to the main looper after the analyzer's
                            // delayMillis. This happens only in normal mode, the same case that
                            // set the busy flag.
                            Handler(mainLooper).postDelayed(TaskRunnable(analyzer, 17), analyzer.delayMillis)
                        }
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    fun send(request: ValueTriple): HttpResponse {
        val backend = target as TransportBackend
        val url = request.first as URL
        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30,000 ms, while the read timeout comes from the
        // backend.
        connection.connectTimeout = 30000
        connection.readTimeout = backend.readTimeout
        connection.doOutput = true
        // Redirects are not followed automatically, so 301, 302 and 307 reach the caller together
        // with their Location URL.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.third as String?
        if (apiKey != null) {
            // The API key header is sent only when the triple's third element is non-null.
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        // Unreachable host maps to 500, encoding or other I/O failures to 400
        try {
            // The nested use blocks close the gzip stream first, which writes its trailer, and
            // then the connection's output stream. Catch order matters: connect and host failures
            // become 500, and EncodingException is caught before the general IOException, which
            // becomes 400.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    val encoderHolder = backend.encoderHolder
                    val batch = request.second as LogBatch
                    val writer = BufferedWriter(OutputStreamWriter(stream))
                    val dataEncoder = encoderHolder.encoder as JsonDataEncoder
                    val context = JsonEncoderContext(
                        writer,
                        dataEncoder.objectEncoders,
                        dataEncoder.valueEncoders,
                        dataEncoder.fallbackEncoder,
                        dataEncoder.ignoreNullValues
                    )
                    context.add(batch)
                    context.close()
                    // The writer buffers text, so without this flush part of the JSON could stay
                    // in the writer and never reach the gzip stream.
                    context.writer.flush()
                }
            }
        } catch (e: ConnectException) {
            return HttpResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L)
        } catch (e: UnknownHostException) {
            return HttpResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L)
        } catch (e: EncodingException) {
            return HttpResponse(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L)
        } catch (e: IOException) {
            return HttpResponse(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L)
        }
        // Reading the status code happens outside the try, so an IOException from here on reaches
        // the caller, as @Throws declares.
        val responseCode = connection.responseCode
        Logging.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        Logging.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
        if (responseCode != HttpURLConnection.HTTP_MOVED_TEMP && responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != 307) {
            // A non-200 status that is not a redirect is returned with no body parsed and a wait
            // of 0.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return HttpResponse(responseCode, null, 0L)
            }
            return connection.inputStream.use { inputStream ->
                val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
                stream.use {
                    val nextRequestWaitMillis = LogResponse.fromJson(BufferedReader(InputStreamReader(it))).nextRequestWaitMillis
                    HttpResponse(responseCode, null, nextRequestWaitMillis)
                }
            }
        }
        // Reached only for 301, 302 or 307. A missing Location header makes URL(null) throw.
        val headerField = connection.getHeaderField("Location")
        return HttpResponse(responseCode, URL(headerField), 0L)
    }

    /**
     * The target maps OutputConfig keys to SurfaceRotationTarget values, and every entry gets the
     * event rotation relative to its own config.
     */
    fun updateRotation(event: RotationEvent) {
        for (entry in (target as Map<*, *>).entries) {
            var rotation = event.rotationDegrees - (entry.key as OutputConfig).rotationDegrees
            if ((entry.key as OutputConfig).mirrored) {
                rotation = -rotation
            }
            // Folds any result into 0 to 359. For example, an event of 0 against a config of 90
            // gives -90, which becomes 270 unmirrored. When mirrored, the negated 90 stays 90.
            val normalizedRotation = (rotation % 360 + 360) % 360
            (entry.value as SurfaceRotationTarget).setRotation(normalizedRotation, -1)
        }
    }

    /**
     * Both branches lock the token provider so that storing the new dependency and registering its
     * listener happen as one step. Type 8 wires App Check; any other type wires auth.
     */
    override fun handle(provider: Provider<Any?>) {
        when (type) {
            8 -> {
                val tokenProvider = target as AppCheckTokenProvider
                synchronized(tokenProvider) {
                    val appCheck = provider.get() as AppCheckSource?
                    tokenProvider.appCheck = appCheck
                    // A null provider result is still stored, but then no listener is added.
                    if (appCheck != null) {
                        val listener = tokenProvider.tokenListener
                        (appCheck as AppCheckProvider).addListener(listener)
                    }
                }
            }
            else -> {
                val tokenProvider = target as AuthTokenProvider
                synchronized(tokenProvider) {
                    tokenProvider.authProvider = provider.get() as InternalAuthProvider?
                    tokenProvider.refreshUser()
                    val authProvider = tokenProvider.authProvider
                    val listener = tokenProvider.idTokenListener
                    val auth = authProvider as FirebaseAuth
                    val listeners = auth.idTokenListeners
                    listeners.add(listener)
                    // The refresher is created lazily under the auth object's own lock, so
                    // concurrent callers share a single instance.
                    val refresher: TokenRefresher = synchronized(auth) {
                        if (auth.tokenRefresher == null) {
                            val app = auth.app
                            Preconditions.checkNotNull(app)
                            auth.tokenRefresher = TokenRefresher(app)
                        }
                        auth.tokenRefresher
                    }
                    // The refresher is told the listener count after this listener has been added,
                    // so the count includes it.
                    refresher.updateListenerCount(listeners.size)
                }
            }
        }
    }

    /**
     * The target is the payload and the argument is the receiver: types 14 to 18 notify a
     * PlayerListener, while 21, 22 and the else branch, including type 23 from the LoadData
     * constructor, update a PlaybackSession.
     */
    override fun invoke(listener: Any?) {
        when (type) {
            14 -> {
                val mediaInfo = target as MediaInfo
                (listener as PlayerListener).onMediaInfoChanged(mediaInfo)
            }
            15 -> {
                val audioSettings = target as AudioSettings
                (listener as PlayerListener).onAudioSettingsChanged(audioSettings)
            }
            16 -> {
                val cueGroup = target as CueGroup
                (listener as PlayerListener).onCues(cueGroup)
            }
            17 -> {
                val event = target as PlayerEvent
                (listener as PlayerListener).onMediaInfoChanged(event.player.mediaInfo)
            }
            18 -> {
                val playbackState = target as PlaybackState
                (listener as PlayerListener).onPlaybackStateChanged(playbackState)
            }
            21 -> {
                val videoSize = target as VideoSize
                (listener as PlaybackSession).videoSize = videoSize
            }
            22 -> {
                val counters = target as FrameCounters
                val session = listener as PlaybackSession
                // Frame counters are added to the session's totals rather than replacing them.
                session.droppedFrames += counters.droppedFrames
                session.skippedFrames += counters.skippedFrames
            }
            else -> {
                val loadData = target as LoadData
                val session = listener as PlaybackSession
                session.dataType = loadData.dataType
            }
        }
    }

    /**
     * A null or unrecognised method falls through to notImplemented. Every known method replies
     * success and returns first, so each call gets exactly one reply.
     */
    override fun onMethodCall(call: RemoteCall, result: MethodResult) {
        val activity = target as MainActivity
        val method = call.method
        if (method != null) {
            var manager: PowerManager? = null
            when (method) {
                "getIncomingAlertReadiness" -> {
                    val sdkInt = Build.VERSION.SDK_INT
                    val canUseFullScreenIntent: Boolean
                    // Full-screen intents count as allowed below API 34, and notification
                    // permission counts as granted below API 33, because those checks exist only
                    // from those levels on.
                    if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        val notificationManager = activity.getSystemService(NotificationManager::class.java)
                        canUseFullScreenIntent = notificationManager != null && notificationManager.canUseFullScreenIntent()
                    } else {
                        canUseFullScreenIntent = true
                    }
                    val postNotificationsGranted = sdkInt < Build.VERSION_CODES.TIRAMISU ||
                        PermissionCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED
                    val powerService = activity.getSystemService("power")
                    if (powerService is PowerManager) {
                        manager = powerService
                    }
                    // A missing or non-PowerManager power service makes this false rather than
                    // failing.
                    val batteryOptimizationsIgnored =
                        manager != null && manager.isIgnoringBatteryOptimizations(activity.packageName)
                    val overlayAllowed = Settings.canDrawOverlays(activity)
                    val entries = arrayOf(
                        KeyValue("canUseFullScreenIntent", canUseFullScreenIntent),
                        KeyValue("postNotificationsGranted", postNotificationsGranted),
                        KeyValue("batteryOptimizationsIgnored", batteryOptimizationsIgnored),
                        KeyValue("overlayAllowed", overlayAllowed),
                        KeyValue("sdkInt", sdkInt)
                    )
                    // The reply is a map with five keys: four booleans plus the SDK level as an
                    // integer.
                    result.success(Maps.mapOf(entries))
                    return
                }
                "openBatteryOptimizationSettings" -> {
                    val intent = Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.launchIntent(intent)
                    result.success(true)
                    return
                }
                "bringIncomingTripToFront" -> {
                    val tripId = call.argument("tripId") as String?
                    val powerService = activity.getSystemService("power")
                    if (powerService is PowerManager) {
                        manager = powerService
                    }
                    if (manager != null) {
                        // Briefly wakes the screen so the trip screen is visible
                        val wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP, "tripapp:incoming_trip_wake")
                        try {
                            // The timeout lets the wake lock release itself after 2.5 seconds. Any
                            // failure while acquiring it is swallowed, so the activity is still
                            // brought forward.
                            wakeLock.acquire(2500L)
                        } catch (ignored: Throwable) {
                        }
                    }
                    val intent = Intent(activity.applicationContext, MainActivity::class.java)
                    // These flags reuse an existing MainActivity instance and move it to the front
                    // rather than stacking a new one.
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    )
                    intent.putExtra("openIncomingTrip", true)
                    // A null or blank trip id is left off, so the extra is present only when there
                    // is a usable id.
                    if (tripId != null && !Strings.isBlank(tripId)) {
                        intent.putExtra("tripId", tripId)
                    }
                    activity.applicationContext.startActivity(intent)
                    result.success(true)
                    return
                }
                "openOverlaySettings" -> {
                    val intent = Intent(
                        "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + activity.packageName)
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.launchIntent(intent)
                    result.success(true)
                    return
                }
                "openNotificationSettings" -> {
                    val intent: Intent
                    // From API 26 the app's own notification settings page opens; older versions
                    // fall back to the app details screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                        intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    } else {
                        intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        intent.setData(Uri.parse("package:" + activity.packageName))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    activity.launchIntent(intent)
                    result.success(true)
                    return
                }
                "openFullScreenIntentSettings" -> {
                    // The full-screen intent settings page is used from API 34; earlier versions
                    // open app details instead. Both paths reply true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        val intent = Intent(
                            "android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT",
                            Uri.parse("package:" + activity.packageName)
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.launchIntent(intent)
                    } else {
                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        intent.setData(Uri.parse("package:" + activity.packageName))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.launchIntent(intent)
                    }
                    result.success(true)
                    return
                }
                else -> {
                }
            }
        }
        result.notImplemented()
    }

    /**
     * Type 13 records the version of each document a transaction reads and returns the task
     * unchanged. Any other type converts a batch response into decoded documents.
     */
    override fun then(task: Task<Any?>): Any? {
        when (type) {
            13 -> {
                val transaction = target as Transaction
                if (task.isSuccessful) {
                    for (document in task.result as List<Document>) {
                        val readVersions = transaction.readVersions
                        val found = document.isFound()
                        val key = document.key
                        val version: SnapshotVersion
                        if (found) {
                            version = document.version
                        } else {
                            // Anything neither found nor missing triggers Assert.fail. A missing
                            // document is recorded as SnapshotVersion.NONE, so a later read that
                            // finds it counts as a change.
                            if (!document.isMissing()) {
                                Assert.fail("Unexpected document type in transaction: " + document)
                            }
                            version = SnapshotVersion.NONE
                        }
                        // A second read of the same key must report the same version, or the
                        // transaction aborts. Matching repeat reads keep the first recorded entry.
                        if (readVersions.containsKey(key)) {
                            if (readVersions.get(key) != version) {
                                throw FirebaseFirestoreException("Document version changed between two reads.", FirebaseFirestoreException.Code.ABORTED)
                            }
                            continue
                        }
                        readVersions.put(key, version)
                    }
                }
                // If the task failed, no versions are recorded here, and the original task is
                // returned either way.
                return task
            }
            else -> {
                val datastore = target as Datastore
                if (!task.isSuccessful) {
                    // An UNAUTHENTICATED failure clears both the auth and the App Check tokens
                    // before rethrowing. Every failure is rethrown.
                    if (task.exception is FirebaseFirestoreException && task.exception.code == FirebaseFirestoreException.Code.UNAUTHENTICATED) {
                        val callProvider = datastore.callProvider
                        callProvider.authCredentials.invalidateToken()
                        callProvider.appCheckCredentials.invalidateToken()
                    }
                    throw task.exception!!
                }
                val response = task.result as BatchResponse
                // The read time is decoded once and shared by every document in the batch.
                val readTime = RemoteCall.decodeVersion(response.readTime())
                val count = response.resultCount()
                // The list is presized to the result count. A count of 0 yields an empty list.
                val documents = ArrayList<Any?>(count)
                for (i in 0 until count) {
                    documents.add(RemoteCall.decodeDocument(response.result(i), readTime))
                }
                return documents
            }
        }
    }
}
