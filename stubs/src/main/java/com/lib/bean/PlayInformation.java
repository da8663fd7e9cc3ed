// Stand-in for the device SDK's play-information bean (used only as a type).
package com.lib.bean;

public class PlayInformation {
}
