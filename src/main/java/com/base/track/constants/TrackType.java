package com.base.track.constants;

/**
 * Kind of an event, stored as its log type. ReportTrackInfo sends click, system, exposure, pv and
 * custom as the event_type codes 1 to 5; the flutter and h5 kinds go as 0.
 */
public enum TrackType {
    SYSTEM("system"), EXPOSURE("exposure"), PV("pv"), CLICK("click"), CUSTOM("custom"),
    FLUTTER_SYSTEM("flutter_system"), FLUTTER_PV("flutter_pv"), FLUTTER_EXPOSURE("flutter_exposure"),
    FLUTTER_CUSTOM("flutter_custom"), FLUTTER_CLICK("flutter_click"),
    H5CLICK("h5_click"), H5EXPOSURE("h5_exposure"), H5PV("h5_pv");

    private final String type;

    TrackType(String type) {
        this.type = type;
    }

    /**
     * This string is stored as the row's log type. Changing it leaves rows already stored under
     * the old name.
     */
    public String getType() {
        return type;
    }
}
