package com.brirotix.motorcycle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.rememberNavController
import com.brirotix.motorcycle.navigation.SetupNavGraph
import com.brirotix.motorcycle.ui.SetAppConfig
import com.brirotix.motorcycle.ui.setUiConfig
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.MainViewModel
import com.brirotix.motorcycle.viewmodel.MapDataStoreViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel

/**
 * MainActivity's Compose content (Java cannot write a composable lambda): the stored settings,
 * then the navigation graph with the activity's view models.
 */
fun setMainContent(
    activity: ComponentActivity,
    smsViewModel: SmsViewModel,
    apiViewModel: ApiViewModel,
    databaseViewModel: DatabaseViewModel,
    dataStoreViewModel: DataStoreViewModel,
    mapDataStoreViewModel: MapDataStoreViewModel,
    mainViewModel: MainViewModel,
) {
    activity.setContent {
        SetAppConfig(dataStoreViewModel, databaseViewModel)
        setUiConfig(dataStoreViewModel)
        SetupNavGraph(
            navController = rememberNavController(),
            smsViewModel = smsViewModel,
            apiViewModel = apiViewModel,
            databaseViewModel = databaseViewModel,
            dataStoreViewModel = dataStoreViewModel,
            mapDataStoreViewModel = mapDataStoreViewModel,
            mainViewModel = mainViewModel,
        )
    }
}
