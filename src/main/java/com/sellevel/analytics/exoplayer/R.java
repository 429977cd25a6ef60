package com.sellevel.analytics.exoplayer;

public final class R {
  private R() {}

  public static final class attr {
    public static final int controller_layout_id = 0x7f040129;
    public static final int fastforward_increment = 0x7f0401b2;
    public static final int player_layout_id = 0x7f040367;
    public static final int resize_mode = 0x7f04038e;
    public static final int rewind_increment = 0x7f040394;
    public static final int show_timeout = 0x7f0403d4;
    public static final int surface_type = 0x7f040405;
    public static final int use_artwork = 0x7f04048b;
    public static final int use_controller = 0x7f04048c;

    private attr() {}
  }

  public static final class bool {
    public static final int is_tablet = 0x7f050008;

    private bool() {}
  }

  public static final class dimen {
    public static final int exo_media_button_height = 0x7f0700cb;
    public static final int exo_media_button_width = 0x7f0700cc;

    private dimen() {}
  }

  public static final class drawable {
    public static final int exo_controls_fastforward = 0x7f0800bd;
    public static final int exo_controls_next = 0x7f0800c0;
    public static final int exo_controls_pause = 0x7f0800c1;
    public static final int exo_controls_play = 0x7f0800c2;
    public static final int exo_controls_previous = 0x7f0800c3;
    public static final int exo_controls_rewind = 0x7f0800c7;

    private drawable() {}
  }

  public static final class id {
    public static final int exo_artwork = 0x7f0b011d;
    public static final int exo_content_frame = 0x7f0b0120;
    public static final int exo_controller_placeholder = 0x7f0b0122;
    public static final int exo_duration = 0x7f0b0125;
    public static final int exo_ffwd = 0x7f0b0127;
    public static final int exo_next = 0x7f0b012a;
    public static final int exo_overlay = 0x7f0b012b;
    public static final int exo_pause = 0x7f0b012c;
    public static final int exo_play = 0x7f0b012e;
    public static final int exo_position = 0x7f0b012f;
    public static final int exo_prev = 0x7f0b0130;
    public static final int exo_progress = 0x7f0b0131;
    public static final int exo_rew = 0x7f0b0134;
    public static final int exo_shutter = 0x7f0b0137;
    public static final int exo_subtitles = 0x7f0b0138;
    public static final int fill = 0x7f0b0145;
    public static final int fit = 0x7f0b0149;
    public static final int fixed_height = 0x7f0b014c;
    public static final int fixed_width = 0x7f0b014d;
    public static final int none = 0x7f0b0262;
    public static final int surface_view = 0x7f0b02f8;
    public static final int texture_view = 0x7f0b0327;

    private id() {}
  }

  public static final class layout {
    public static final int exo_playback_control_view = 0x7f0e004d;
    public static final int exo_simple_player_view = 0x7f0e0050;

    private layout() {}
  }

  public static final class string {
    public static final int app_name = 0x7f130023;
    public static final int exo_controls_fastforward_description = 0x7f130094;
    public static final int exo_controls_next_description = 0x7f130096;
    public static final int exo_controls_pause_description = 0x7f130097;
    public static final int exo_controls_play_description = 0x7f130098;
    public static final int exo_controls_previous_description = 0x7f130099;
    public static final int exo_controls_rewind_description = 0x7f13009d;
    public static final int exo_controls_stop_description = 0x7f13009f;

    private string() {}
  }

  public static final class style {
    public static final int ExoMediaButton = 0x7f1400f2;
    public static final int ExoMediaButton_FastForward = 0x7f1400f3;
    public static final int ExoMediaButton_Next = 0x7f1400f4;
    public static final int ExoMediaButton_Pause = 0x7f1400f5;
    public static final int ExoMediaButton_Play = 0x7f1400f6;
    public static final int ExoMediaButton_Previous = 0x7f1400f7;
    public static final int ExoMediaButton_Rewind = 0x7f1400f8;

    private style() {}
  }

  public static final class styleable {
    public static final int[] AspectRatioFrameLayout = {
      0x7f04038e
    };
    public static final int AspectRatioFrameLayout_resize_mode = 0;

    private styleable() {}
  }
}
