/*
 * Drives a server-side configuration of a device while showing a video, rotating texts and a
 * progress bar. On first composition the screen arms an overall timer, then either sends a start
 * request or, if the passed parameters already hold a progress id, goes straight to polling the
 * check endpoint. Responses arrive through the view model's start and check state flows; each is
 * handled in its own effect and then reset. Check statuses move the bar, finish on 255, or reroute
 * to IMEI entry. Any error message, and every timer that fires, ends in stopConfigFlow, which
 * shares the polling job and the same mutable params object.
 */
package com.brirotix.motorcycle.ui.screens.configuration

import kotlin.jvm.internal.Ref
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.gson.Gson
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.navigation.NavUtils
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.UiConfig
import com.brirotix.motorcycle.ui.components.CustomLinearProgressBar
import com.brirotix.motorcycle.ui.components.CustomSnackBarComposable
import com.brirotix.motorcycle.ui.components.FadingText
import com.brirotix.motorcycle.ui.components.VideoPlayer
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.bold16
import com.brirotix.motorcycle.ui.theme.medium14
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.util.getErrorCodeMessage
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Delay between two check requests, in milliseconds: 10000 ms is one request every 10 seconds.
 */
private const val CONFIG_CHECK_INTERVAL: Long = 10000
/**
 * Overall limit armed on first composition, in milliseconds: 300000 ms is 5 minutes, whatever the
 * server later reports as its own timeout.
 */
private const val CONFIG_OVERAL_TIMEOUT: Long = 300000
private const val SCREEN_NAVIGATION_DELAY: Long = 4000

@Composable
fun ConfigurationScreen(
    navController: NavHostController,
    params: String,
    apiViewModel: ApiViewModel,
    databaseViewModel: DatabaseViewModel,
    dataStoreViewModel: DataStoreViewModel
) {
    // Parsed once and kept across recompositions, so a later change of params is not re-read. Its
    // fields are changed in place further down, which does not trigger recomposition because the
    // state still holds the same object.
    var configDeviceParams by remember {
        mutableStateOf(Gson().fromJson(params,
            ConfigDeviceParams::class.java)
        )
    }

    val context = LocalContext.current

    // Starts at 0.02, just below the 0.03 that check status 1 sets, so the bar shows some progress
    // before the first check answer.
    var progressBarPosition by remember {
        mutableStateOf(0.02f)
    }

    val snackbarHostState = remember { SnackbarHostState() }
    val coroutineScope = rememberCoroutineScope()

    val configStartState = apiViewModel.configStartResp.collectAsState()
    val configCheckState = apiViewModel.configCheckResp.collectAsState()

    // Held in state so the timeout lambdas and the error path always see the latest polling job,
    // including one started after a timer was armed.
    var configCheckJob by remember { mutableStateOf<Job?>(null) }
    // A plain list rather than state: adding to it causes no recomposition. It collects both the
    // overall timer and the server-reported timer so that status 255 can cancel them all.
    val configTimeoutJobs = remember { mutableListOf<Job>() }

    var errorMessage by remember {
        mutableStateOf("")
    }

    BackHandler(enabled = false) {
        NavUtils.jumpToPageWithInclusivePopUp(navController, Screen.Login.route, false)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background_),
        contentAlignment = Alignment.Center
    ) {

        Box(
            modifier = Modifier
                .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                .fillMaxWidth()
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart
        ) {

            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.height(116.dp))

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(426.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Picks the dark or light raw video by the global dark-mode flag and addresses
                    // it as an android.resource URI in this app's package.
                    val videoUri = if (UiConfig.DARK_MODE.value) {
                        Uri.parse("android.resource://${context.packageName}/${R.raw.moving_vehicles_dark}")
                    } else {
                        Uri.parse("android.resource://${context.packageName}/${R.raw.moving_vehicles_light}")
                    }

                    VideoPlayer(
                        context = context,
                        videoUri = videoUri,
                        modifier = Modifier.fillMaxSize()
                    )
                }

                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._sm))

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 28.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.yourDataProtection),
                        color = MaterialTheme.colorScheme.primary_,
                        style = MaterialTheme.typography.bold16
                    )

                    Spacer(
                        modifier = Modifier.height(MaterialTheme.spaceSize._xs)
                    )

                    FadingText(
                        modifier = Modifier
                            .fillMaxWidth(),
                        texts = listOf(
                            stringResource(R.string.configSlidingText1),
                            stringResource(R.string.configSlidingText2),
                            stringResource(R.string.configSlidingText3),
                            stringResource(R.string.configSlidingText4),
                            stringResource(R.string.configSlidingText5)
                        ),
                        visibleDuration = 2000,
                        invisibleDuration = 0,
                        fadeDuration = 500,
                        txtStyle = MaterialTheme.typography.medium14,
                        txtColor = MaterialTheme.colorScheme.onSurfaceHigh
                    )
                }


                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

                CustomLinearProgressBar(progressBarPosition)

                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._2xlg))
            }
        }

        CustomSnackBarComposable(
            snackbarHostState = snackbarHostState
        )
    }

    // ---------------------- Launched Effects ----------------------

    LaunchedEffect(key1 = Unit) {
        // Runs once per composition because the key is Unit. The five-minute timer is armed before
        // any request, so it also covers a start request that never answers.
        configTimeoutJobs += fireConfigTimeout(CONFIG_OVERAL_TIMEOUT, { configCheckJob }, coroutineScope, context, snackbarHostState, navController, configDeviceParams)

        // With no progress id a new configuration is started and polling waits for the start
        // response. With an id, the start step is skipped and polling begins at once with that id.
        if (configDeviceParams.configProgressId == null)
            apiViewModel.configStart(
                context,
                configDeviceParams.deviceNumber,
                configDeviceParams.deviceType.value,
                configDeviceParams.deviceName
            )
        else
            configCheckJob = startPeriodicConfigCheck(
                context,
                coroutineScope,
                apiViewModel,
                configDeviceParams.configProgressId!!
            )
    }

    LaunchedEffect(configStartState.value) {
        // Loading or any other state matches none of the branches, so nothing happens except the
        // reset at the end.
        if (configStartState.value is NetworkResult.Success) {
            configStartState.value.data?.let { configStartResp ->
                Log.d("ConfigurationScreen", "configStartResp: $configStartResp")
                // A second timer is armed from the server's timeout in seconds, for example 120
                // becomes 120000 ms. It runs alongside the overall one, and whichever fires first
                // stops the flow.
                if (configStartResp.answerStatus == ErrorCodes.Success.value) {
                    // check timeout
                    configTimeoutJobs += fireConfigTimeout(
                        configTimeout = configStartResp.timeout.toLong() * 1000,
                        { configCheckJob },
                        coroutineScope,
                        context,
                        snackbarHostState,
                        navController,
                        configDeviceParams
                    )

                    // send check request constantly (every 'CONFIG_CHECK_INTERVAL' ms)
                    configDeviceParams.configProgressId = configStartResp.configProgressID
                    // The id is written into the shared params first, so a later jump to the IMEI
                    // screen serialises it, while stopConfigFlow clears it again.
                    configCheckJob = startPeriodicConfigCheck(
                        context,
                        coroutineScope,
                        apiViewModel,
                        configStartResp.configProgressID
                    )
                } else {
                    // A non-success status becomes a user message. Setting errorMessage triggers
                    // the effect that calls stopConfigFlow.
                    errorMessage = getErrorCodeMessage(context, configStartResp.answerStatus)
                }
            }

        } else if (configStartState.value is NetworkResult.Error) {
            configStartState.value.message?.let {
                Log.e("ConfigurationScreen", it)
            }
            errorMessage = context.getString(R.string.serverError)

        } else if (configStartState.value is NetworkResult.InternetConnectionError)
            errorMessage = context.getString(R.string.netIsNotAvailable)

        // Runs after every branch, so each start response is handled by this effect only once.
        apiViewModel.resetResp(apiViewModel.configStartResp)
    }

    LaunchedEffect(configCheckState.value) {
        if (configCheckState.value is NetworkResult.Success) {
            val checkResult = configCheckState.value.data
            if (checkResult != null) {
                Log.d("ConfigurationScreen", "configCheckResp: $checkResult")
                // Positive statuses map to progress: 1 → 3%, 2 → 33%, 3 → 66%, 255 → done. Other
                // positive values leave the bar unchanged and polling continues.
                if (checkResult > 0) {
                    when (checkResult) {
                        1 -> progressBarPosition = 0.03f
                        2 -> progressBarPosition = 0.33f
                        3 -> progressBarPosition = 0.66f
                        255 -> {
                            progressBarPosition = 1.0f
                            // Polling and all armed timers are cancelled before finishing, so a
                            // timer still pending cannot later stop a configuration that already
                            // succeeded.
                            configCheckJob?.cancel()
                            configTimeoutJobs.forEach { it.cancel() }
                            finishConfigurationSuccessfully(
                                context,
                                snackbarHostState,
                                coroutineScope,
                                navController,
                                apiViewModel,
                                dataStoreViewModel,
                                databaseViewModel
                            )
                        }
                    }
                } else if (checkResult == ErrorCodes.CantFindIMEI.value) {
                    // Polling stops and the current params, with the progress id set at the start
                    // response, are passed as JSON to the IMEI screen. With that id, coming back
                    // to this screen resumes polling instead of starting again.
                    configCheckJob?.cancel()
                    // navigate back to ConfigurationImeiScreen
                    navController.navigate(Screen.ConfigurationImei.withArgs(Gson().toJson(configDeviceParams)))
                } else {
                    // Zero or any other negative status is shown as an error, which ends the flow
                    // through the errorMessage effect.
                    errorMessage = getErrorCodeMessage(context, checkResult)
                }
            } else
                errorMessage = context.getString(R.string.serverError)

        } else if (configCheckState.value is NetworkResult.Error) {
            configCheckState.value.message?.let {
                Log.e("ConfigurationScreen", it)
            }
            errorMessage = context.getString(R.string.serverError)

        } else if (configCheckState.value is NetworkResult.InternetConnectionError)
            errorMessage = context.getString(R.string.netIsNotAvailable)

        // Reset after every branch, the same as for the start response.
        apiViewModel.resetResp(apiViewModel.configCheckResp)
    }

    LaunchedEffect(errorMessage) {
        // The empty initial value is skipped, so the flow stops only once a real message has been
        // set.
        if (errorMessage.isNotEmpty())
            stopConfigFlow(configCheckJob, coroutineScope, errorMessage, snackbarHostState, navController, configDeviceParams)
    }
}

/**
 * Launches showConfigurationSuccessAndLoadTrackers in the given scope and returns without waiting
 * for it.
 */
fun finishConfigurationSuccessfully(
    context: Context,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    navController: NavHostController,
    apiViewModel: ApiViewModel,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel
) {
    scope.launch {
        showConfigurationSuccessAndLoadTrackers(
            snackbarHostState,
            scope,
            context,
            apiViewModel,
            navController,
            dataStoreViewModel,
            databaseViewModel)
    }
}

/**
 * Returns the timer job so the caller can cancel it. A null timeout skips the delay, so the flow
 * is stopped with the "not successful" message right away. The polling job is passed as a lambda
 * rather than a value.
 */
fun fireConfigTimeout(
    configTimeout: Long?,
    configCheckJob: () -> Job?,
    scope: CoroutineScope,
    context: Context,
    snackbarHostState: SnackbarHostState,
    navController: NavHostController,
    configDeviceParams: ConfigDeviceParams
): Job {
    // The timer lives in the composition's scope, so it is cancelled if the screen leaves
    // composition before it fires. The polling job is read when the timer fires, so a job started
    // after this call is the one stopped.
    return scope.launch {
        configTimeout?.let { delay(it) }
        stopConfigFlow(configCheckJob(),
            scope,
            context.getString(R.string.configuration_not_successfull),
            snackbarHostState,
            navController,
            configDeviceParams)
    }
}

/**
 * The first check is sent at once, then one every CONFIG_CHECK_INTERVAL ms. Results do not come
 * back here: they arrive through the view model's check state, which the screen observes.
 * Cancelling the job ends the loop at the next delay or isActive test.
 */
fun startPeriodicConfigCheck(
    context: Context,
    scope: CoroutineScope,
    apiViewModel: ApiViewModel,
    configProgressID: Int
): Job {
    return scope.launch {
        while (isActive) {
            apiViewModel.configCheck(
                context,
                configProgressID
            )
            delay(CONFIG_CHECK_INTERVAL)
        }
    }
}

/**
 * Used for every failed ending: error messages and fired timers. Cancelling a null job is skipped
 * by the safe call.
 */
private fun stopConfigFlow(
    configCheckJob: Job?,
    coroutineScope: CoroutineScope,
    errorMessage: String,
    snackbarHostState: SnackbarHostState,
    navController: NavHostController,
    configDeviceParams: ConfigDeviceParams
) {
    // Polling is stopped first, so no further check response can arrive while the flow is being
    // torn down.
    configCheckJob?.cancel()

    // clear device parameters because configuration was not successful
    configDeviceParams.imei = null
    // The params object is the same instance held by the screen, so clearing imei and the progress
    // id here also clears them in the screen's state before they are serialised.
    configDeviceParams.configProgressId = null
    val deviceParams = Gson().toJson(configDeviceParams)

    // Hands the message and the cleared params JSON to the stopConfigFlow overload that takes the
    // message first, run inside the composition's scope.
    coroutineScope.launch {
        stopConfigFlow(errorMessage, snackbarHostState, coroutineScope, navController,
            Ref.ObjectRef<String>().apply { element = deviceParams })
    }
}
