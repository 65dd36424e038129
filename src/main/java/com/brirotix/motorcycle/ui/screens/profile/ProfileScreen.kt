/*
 * Builds the account screen as one Compose function: a header, a card with the user's number and
 * name, a column of menu buttons, and a footer with the app version and a row of social icons.
 * Composable functions can only be called during composition, not from click callbacks. So the
 * logout flow, the support sheet and link opening are each driven by remembered state that a click
 * sets and the function body checks on the next recomposition. For links, a click stores a
 * LinkType and raises a flag. The body then maps that type to an address, opens it and clears both
 * states. User identity is read from GlobalObjects each time the function composes, not observed
 * as state.
 */
package com.brirotix.motorcycle.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.commonHelper.commonHelper
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.navigation.Screen
import com.brirotix.motorcycle.ui.components.ButtonType
import com.brirotix.motorcycle.ui.components.CustomButtonGoto
import com.brirotix.motorcycle.ui.components.CustomButtonUtils
import com.brirotix.motorcycle.ui.components.HeaderTheme
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.components.OpenSupportBottomSheet
import com.brirotix.motorcycle.ui.screens.passowrd.PasswordSetupType
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.ui.theme.iconSize
import com.brirotix.motorcycle.ui.theme.medium16
import com.brirotix.motorcycle.ui.theme.onSurfaceHigh
import com.brirotix.motorcycle.ui.theme.onSurfaceLow
import com.brirotix.motorcycle.ui.theme.onSurfaceMedium
import com.brirotix.motorcycle.ui.theme.outlineLow
import com.brirotix.motorcycle.ui.theme.overlayBlack
import com.brirotix.motorcycle.ui.theme.primary_
import com.brirotix.motorcycle.ui.theme.regular10
import com.brirotix.motorcycle.ui.theme.regular16
import com.brirotix.motorcycle.ui.theme.spaceSize
import com.brirotix.motorcycle.util.GeneralUtils
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.MapDataStoreViewModel

/**
 * The three view models are not read here. They are only handed on: all three go to UserLogout,
 * and the data store one also goes to HeaderTheme.
 */
@Composable
fun ProfileScreen(
    navController: NavHostController,
    dataStoreViewModel: DataStoreViewModel,
    databaseViewModel: DatabaseViewModel,
    mapDataStoreViewModel: MapDataStoreViewModel
) {
    val context = LocalContext.current
    // This runs on every recomposition, not once. Flags 0 asks the package manager for the basic
    // package record with no extra sections.
    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    // versionName is nullable in the platform API. The !! makes a package with no version name
    // throw here, during composition.
    val versionName = packageInfo.versionName!!
    // The flat button text colour is reused as the icon colour and outline colour of the plain
    // menu buttons, so all six look the same. Only the logout button overrides these with
    // primary_.
    val flatColor =
        CustomButtonUtils.getTextColor(ButtonType.Flat, true)
    // Each null name part becomes an empty string before joining. With both parts null the result
    // is a single space, and with only a first name "A" it is "A ". The joined string is then
    // passed through toFarsiDigits.
    var username = ((GlobalObjects.USER_FIRSTNAME
            ?: "") + " " + (GlobalObjects.USER_LASTNAME ?: "")).toFarsiDigits()
    // isBlank treats the lone space left by two missing parts as empty. That case falls back to
    // the no_name string resource instead of showing a blank line in the card.
    if (username.isBlank()) username = stringResource(id = R.string.no_name)

    //#region Alerts
    val quitOrder = remember { mutableStateOf(false) }
    // While the flag is true, UserLogout is composed on each recomposition. It receives the
    // MutableState itself, so it can write the flag back. This screen only ever sets it to true,
    // from the logout button.
    if (quitOrder.value) {
        UserLogout(
            navController, quitOrder,
            databaseViewModel, dataStoreViewModel, mapDataStoreViewModel
        )
    }
    // Support flag follows the same pattern: the support button sets it, and
    // OpenSupportBottomSheet gets the state object so it can write it.
    val openSupportBtnSheet = remember { mutableStateOf(false) }
    if (openSupportBtnSheet.value) {
        OpenSupportBottomSheet(openSupportBtnSheet)
    }

    // openLink is read through a property delegate, while openLinkType is kept as a MutableState.
    // A click writes both inside the same event, so both values are in place before the next
    // recomposition reads them together.
    var openLink by remember { mutableStateOf(false) }
    val openLinkType = remember { mutableStateOf<LinkType?>(null) }
    // This block runs in the composition body rather than in a callback. Opening the link is
    // therefore a side effect of composing. Resetting the flag and type at its end is what limits
    // it to one open per click. Without the reset, every later recomposition would open the same
    // address again.
    if (openLink) {
        // Resolves the stored LinkType to a fixed address. Every shown click sets a type before
        // raising the flag, so the null branch is only reached if the flag is raised some other
        // way.
        val link = when (openLinkType.value) {
            // Web and About resolve to the same site address, so the footer web icon and the About
            // button lead to the same page.
            LinkType.Web -> {
                "https://www.examplecorp.example/"
            }

            LinkType.YouTube -> {
                "https://www.youtube.com/@examplecorp"
            }

            LinkType.Twitter -> {
                "https://x.com/EXAMPLECORP"
            }

            LinkType.Aparat -> {
                "https://www.aparat.com/examplecorp"
            }

            LinkType.Telegram -> {
                "https://t.me/examplecorp"
            }

            LinkType.Instagram -> {
                "https://instagram.com/examplecorp"
            }

            // FAQ uses the same site address as Web with a path appended.
            LinkType.FAQ -> {
                "https://www.examplecorp.example/FAQList"
            }

            LinkType.About -> {
                "https://www.examplecorp.example/"
            }

            // When no type is stored, an empty string is produced and still passed on to the
            // opener below.
            null -> {
                ""
            }
        }
        // The chosen address and this composition's context are handed to
        // GeneralUtils.openLinkInAppOrBrowser.
        GeneralUtils.openLinkInAppOrBrowser(context, link)
        // The flag is cleared first, so the recomposition these writes schedule skips this block
        // entirely.
        openLink = false
        // The type is cleared as well, so a stale type cannot carry over into a later flag raise.
        openLinkType.value = null
    }
    //#endregion

    LayoutHolder(
        topContent = {
            HeaderTheme(
                title = stringResource(id = R.string.my_account),
                controller = navController,
                dataStoreViewModel = dataStoreViewModel
            )
        }, centerContent = {
            Column(
                modifier = Modifier
                    .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.background_)
                    .padding(MaterialTheme.spaceSize._md)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) { //#region Top
                // Modifier order matters in this card. clip comes before background so the fill
                // takes the rounded shape. Padding comes after background so the inner spacing
                // sits inside the coloured area.
                Column(
                    modifier = Modifier
                        .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(MaterialTheme.spaceSize._md))
                        .background(MaterialTheme.colorScheme.overlayBlack)
                        .padding(MaterialTheme.spaceSize._md),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The main user number is shown above the name, in the heavier medium16 style.
                    // It is also passed through toFarsiDigits.
                    Text(
                        text = GlobalObjects.MAIN_USER_NO.toFarsiDigits(),
                        color = MaterialTheme.colorScheme.onSurfaceHigh,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.medium16,
                    )
                    // username is either the joined first and last name or the no_name fallback
                    // chosen above.
                    Text(
                        text = username,
                        color = MaterialTheme.colorScheme.onSurfaceMedium,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.regular16
                    )
                }

                // Separates the identity card from the list of menu buttons.
                Spacer(modifier = Modifier.height(MaterialTheme.spaceSize._md))

                //#region AccountInfo
                CustomButtonGoto(
                    text = stringResource(id = R.string.account_info),
                    leadingIconId = R.drawable.account_info,
                    leadingIconColorOverride = flatColor,
                    backgroundColorOverride = Color.Transparent,
                    outlineColorOverride = flatColor,
                    contentPadding = PaddingValues(
                        start = 0.dp,
                        top = MaterialTheme.spaceSize._xs,
                        end = 0.dp,
                        bottom = MaterialTheme.spaceSize._xs
                    ),
                    onClick = {
                        navController.navigate(Screen.UserInfoScreen.route) {
                            // popUpTo pops every back stack entry above the user info destination,
                            // if that destination is already on the stack, before navigating to
                            // it. This stops repeated visits from piling up entries.
                            popUpTo(Screen.UserInfoScreen.route) {
                                // Non-inclusive means the existing user info entry itself is kept.
                                // The new navigation still pushes another copy on top, since
                                // launchSingleTop is not set.
                                inclusive = false
                            }
                        }
                    })
                //#endregion
                //#region ConnectedDevices
                CustomButtonGoto(
                    text = stringResource(id = R.string.connected_devices),
                    leadingIconId = R.drawable.connected_devices,
                    leadingIconColorOverride = flatColor,
                    backgroundColorOverride = Color.Transparent,
                    outlineColorOverride = flatColor,
                    contentPadding = PaddingValues(
                        start = 0.dp,
                        top = MaterialTheme.spaceSize._xs,
                        end = 0.dp,
                        bottom = MaterialTheme.spaceSize._xs
                    ),
                    onClick = {
                        navController.navigate(Screen.LinkedDevicesScreen.route)
                    })
                //#endregion
                //#region Password
                CustomButtonGoto(
                    text = stringResource(id = R.string.password),
                    leadingIconId = R.drawable.password,
                    leadingIconColorOverride = flatColor,
                    backgroundColorOverride = Color.Transparent,
                    outlineColorOverride = flatColor,
                    contentPadding = PaddingValues(
                        start = 0.dp,
                        top = MaterialTheme.spaceSize._xs,
                        end = 0.dp,
                        bottom = MaterialTheme.spaceSize._xs
                    ),
                    onClick = {
                        val code = commonHelper.generateCode(
                            GlobalObjects.CLIENT_ID,
                            GlobalObjects.MAIN_USER_NO
                        )
                        navController.navigate(
                            Screen.ChangePassword.withArgs(
                                PasswordSetupType.CHANGE.ordinal,
                                code
                            )
                        )
                    })
                //#endregion
                //#region Support
                CustomButtonGoto(
                    text = stringResource(id = R.string.support),
                    leadingIconId = R.drawable.support,
                    leadingIconColorOverride = flatColor,
                    backgroundColorOverride = Color.Transparent,
                    outlineColorOverride = flatColor,
                    contentPadding = PaddingValues(
                        start = 0.dp,
                        top = MaterialTheme.spaceSize._xs,
                        end = 0.dp,
                        bottom = MaterialTheme.spaceSize._xs
                    ),
                    onClick = {
                        openSupportBtnSheet.value = true
                    })
                //#endregion
                //#region FAQ
                CustomButtonGoto(
                    text = stringResource(id = R.string.faq),
                    leadingIconId = R.drawable.faq,
                    leadingIconColorOverride = flatColor,
                    backgroundColorOverride = Color.Transparent,
                    outlineColorOverride = flatColor,
                    contentPadding = PaddingValues(
                        start = 0.dp,
                        top = MaterialTheme.spaceSize._xs,
                        end = 0.dp,
                        bottom = MaterialTheme.spaceSize._xs
                    ),
                    onClick = {
                        openLinkType.value = LinkType.FAQ
                        openLink = true
                    })
                //#endregion
                //#region About
                CustomButtonGoto(
                    text = stringResource(id = R.string.about_wizer),
                    leadingIconId = R.drawable.about,
                    leadingIconColorOverride = flatColor,
                    backgroundColorOverride = Color.Transparent,
                    outlineColorOverride = flatColor,
                    contentPadding = PaddingValues(
                        start = 0.dp,
                        top = MaterialTheme.spaceSize._xs,
                        end = 0.dp,
                        bottom = MaterialTheme.spaceSize._xs
                    ),
                    onClick = {
                        openLinkType.value = LinkType.About
                        openLink = true
                    })
                //#endregion
                //#region Logout
                CustomButtonGoto(
                    text = stringResource(id = R.string.quit),
                    textColorOverride = MaterialTheme.colorScheme.primary_,
                    leadingIconId = R.drawable.quit,
                    leadingIconColorOverride = MaterialTheme.colorScheme.primary_,
                    backgroundColorOverride = Color.Transparent,
                    outlineColorOverride = Color.Transparent,
                    contentPadding = PaddingValues(
                        start = 0.dp,
                        top = MaterialTheme.spaceSize._xs,
                        end = 0.dp,
                        bottom = MaterialTheme.spaceSize._xs
                    ),
                    widthRatio = 0.3f,
                    onClick = {
                        quitOrder.value = true
                    })
                //#endregion
            }
        }, bottomContent = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The "Version: " label is a literal, not a string resource. Only the version name
                // part is passed through toFarsiDigits.
                Text(
                    text = "Version: ${versionName.toFarsiDigits()}",
                    modifier = Modifier.padding(MaterialTheme.spaceSize._md),
                    color = MaterialTheme.colorScheme.onSurfaceLow,
                    style = MaterialTheme.typography.regular10,
                )
                // The divider between the version label and the social icons is centred by the
                // column's horizontal alignment. Its corners are clipped with the _2xs radius.
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .width(100.dp)
                        .clip(RoundedCornerShape(MaterialTheme.spaceSize._2xs)),
                    color = MaterialTheme.colorScheme.outlineLow
                )
                // The icon row is capped at the maximum screen width and centred. The icons inside
                // are spaced by _md and vertically centred against each other.
                Row(
                    modifier = Modifier
                        .widthIn(max = MaterialTheme.spaceSize.maxScreenWidth)
                        .padding(MaterialTheme.spaceSize._md)
                        .align(Alignment.CenterHorizontally),
                    horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spaceSize._md),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    //#region social links
                    Icon(
                        painter = painterResource(id = R.drawable.web),
                        contentDescription = "",
                        modifier = Modifier
                            .width(width = MaterialTheme.iconSize._xlg)
                            .padding(MaterialTheme.spaceSize._xs)
                            .clickable {
                                // The click only records which link was chosen. The actual opening
                                // happens in the composition block near the top once the flag
                                // below is seen.
                                openLinkType.value = LinkType.Web
                                // Raising the flag schedules the recomposition that resolves
                                // LinkType.Web and opens it.
                                openLink = true
                            },
                        tint = MaterialTheme.colorScheme.onSurfaceLow
                    )
                    // Same pattern as the web icon: a fixed width, inner padding as a larger touch
                    // area, and a click that stores a type and raises the flag.
                    Icon(
                        painter = painterResource(id = R.drawable.youtube),
                        contentDescription = "",
                        modifier = Modifier
                            .width(width = MaterialTheme.iconSize._xlg)
                            .padding(MaterialTheme.spaceSize._xs)
                            .clickable {
                                // Stores the YouTube type for the resolver above.
                                openLinkType.value = LinkType.YouTube
                                // Raises the flag so the next recomposition opens the YouTube
                                // address.
                                openLink = true
                            },
                        tint = MaterialTheme.colorScheme.onSurfaceLow
                    )
                    // Twitter icon. It differs from the others only in drawable and LinkType.
                    Icon(
                        painter = painterResource(id = R.drawable.twitter),
                        contentDescription = "",
                        modifier = Modifier
                            .width(width = MaterialTheme.iconSize._xlg)
                            .padding(MaterialTheme.spaceSize._xs)
                            .clickable {
                                // Stores the Twitter type. It resolves to the x.com address in the
                                // when block above.
                                openLinkType.value = LinkType.Twitter
                                // Raises the flag for the Twitter link.
                                openLink = true
                            },
                        tint = MaterialTheme.colorScheme.onSurfaceLow
                    )
                    // Aparat icon, following the same click pattern as the rest of the row.
                    Icon(
                        painter = painterResource(id = R.drawable.aparat),
                        contentDescription = "",
                        modifier = Modifier
                            .width(width = MaterialTheme.iconSize._xlg)
                            .padding(MaterialTheme.spaceSize._xs)
                            .clickable {
                                // Stores the Aparat type for the resolver.
                                openLinkType.value = LinkType.Aparat
                                // Raises the flag for the Aparat link.
                                openLink = true
                            },
                        tint = MaterialTheme.colorScheme.onSurfaceLow
                    )
                    // Telegram icon, again differing only in drawable and LinkType.
                    Icon(
                        painter = painterResource(id = R.drawable.telegram),
                        contentDescription = "",
                        modifier = Modifier
                            .width(width = MaterialTheme.iconSize._xlg)
                            .padding(MaterialTheme.spaceSize._xs)
                            .clickable {
                                // Stores the Telegram type, which resolves to a t.me address.
                                openLinkType.value = LinkType.Telegram
                                // Raises the flag for the Telegram link.
                                openLink = true
                            },
                        tint = MaterialTheme.colorScheme.onSurfaceLow
                    )
                    // Instagram icon, the last in the row. Like the others its contentDescription
                    // is empty.
                    Icon(
                        painter = painterResource(id = R.drawable.instagram),
                        contentDescription = "",
                        modifier = Modifier
                            .width(width = MaterialTheme.iconSize._xlg)
                            .padding(MaterialTheme.spaceSize._xs)
                            .clickable {
                                // Stores the Instagram type for the resolver.
                                openLinkType.value = LinkType.Instagram
                                // Raises the flag. As with every icon here, the type and flag are
                                // reset after the link is opened.
                                openLink = true
                            },
                        tint = MaterialTheme.colorScheme.onSurfaceLow
                    )
                    //#endregion
                }
            }
        },
    )
}
//#endregion
