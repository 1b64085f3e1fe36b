package com.dralania.liveback.ui.util;

import com.zenberix.player.utils.Utils;

/**
 * The player's Utils under the replay's name (dip2px).
 */
public class DipUtil extends Utils {
}
