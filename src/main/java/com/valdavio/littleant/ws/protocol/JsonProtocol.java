/*
 * Defines a protocol message whose only own state is a command string, and gathers the string
 * constants that name each kind of command it can carry. Callers either build an instance with a
 * command or build one empty and set the command later, then read it back with getCommand. The
 * constants supply the exact text to pass in or compare against. Matching must be exact, because
 * the values mix camel case, snake case and different prefixes.
 */
package com.valdavio.littleant.ws.protocol;

/**
 * Extends BaseProtocol, so whatever that type holds travels alongside the command. Subclasses such
 * as LoginProtocol reuse the one-argument constructor to fix their command.
 */
public class JsonProtocol extends BaseProtocol {
    /**
     * Holds the message's command name. It is null when the no-argument constructor was used and
     * nothing has set it since.
     */
    private String command;

    /**
     * Each constant is a plain string, so a command matches only when its text is equal character
     * for character. A constant's name does not always mirror its value; for example,
     * Command_competiton_to_wall holds competitionToWall.
     */
    public static final String Command_competiton_to_wall = "competitionToWall";
    public static final String command_classDanmu = "classDanmu";
    public static final String command_teacher_join_list = "teacherJoinList";
    public static final String command_simple_class_danmu = "simpleClassDanmu";

    public static final String command_teacherLIVE = "teacherLiveClass";
    public static final String command_agree_connect_mai = "agree_connect_mai";
    public static final String command_apply_for_mai = "apply_for_mai";
    public static final String command_disconnect_mai = "disconnect_mai";
    public static final String command_change_speaker = "changeSpeaker";
    public static final String command_change_mai = "changeMai";
    public static final String command_simpleServerchangePPTPage = "simpleServerchangePPTPage";
    public static final String command_classOver = "classOver";

    public static final String command_giftSend = "pushGiveGift";
    public static final String Command_push_url = "pushUrl";

    /*学生统计（小助手）状态信息消息类型   */
    public static final String command_studentJoin = "studentJoin";
    public static final String command_studentLeave = "studentLeave";
    public static final String command_handsUp = "handsUp";
    public static final String command_clear_hands_up = "clearHandsUp";
    public static final String command_clazz_error = "clazz_error";
    public static final String command_clazz_finish = "clazz_finish";
    public static final String command_studentLogin = "studentLogin";
    public static final String command_student_subjects_commit = "studentSubjectsCommit";
    /**
     * The value of this constant ends in _warn rather than _error. Code that matches on the text
     * received must therefore use this value, not the constant's name.
     */
    public static final String command_teacher_push_elearning_error = "command_teacher_push_elearning_warn";
    public static final String command_elearnig_mute_audio = "elearnig_mute_audio";
    public static final String command_elearning_login_success = "elearning_login_success";
    public static final String command_clear_agora_removed_video = "clear_agora_removed_video";
    public static  String vclass_parent_zan_teacher = "vclass_parent_zan_teacher";//家长给老师点赞


    //涂鸦状态信息消息类型   */
    public static final String command_open_hand_write = "open_hand_write";
    public static final String command_close_hand_write = "close_hand_write";
    public static final String command_send_hand_write = "send_hand_write";
    public static final String command_Handwriting_synchronization = "handwriting_synchronization";

    public static final String command_elearning_order_has_buy = "elearning_course_buy_complete";

    /*课堂互动消息类型   */
    public static final String command_class_ppt = "class_ppt";
    public static final String command_competition = "competition";
    public static final String command_zhantai = "class_zhantai";//展台
    public static final String command_shoutu = "class_shoutu";

    public static final String command_teacher_upload_cancel = "command_teacher_upload_cancel";

    /*课程操作时的消息类型   */
    public static final String command_clazz_open_cloud = "clazz_open_cloud";
    public static final String command_clazz_open_cloud_subject = "clazz_push_cloud_subject";
    public static final String command_clazz_open_material = "clazz_open_material";
    public static final String command_clazz_open_file = "clazz_open_file";

    /*讨论类型的消息*/
    public static final String command_send_group = "classGroup";
    public static final String command_class_group_messge = "classGroupMessage";

    public static final String command_punishUser = "punish_user";
    public static final String command_kaoqin = "classKaoqin";
    public static final String command_chatgroup_changed = "chatgroup_update";
    public static final String PHOTO_ENTER = "enter_browser";
    public static final String PHOTO_QUIT = "quit_browser";

    public static final String Command_biaoxian_piping = "biaoxianPiping";//表现批评
    public static final String Command_biaoxian_tishi = "biaoxianTishi";//表现提示
    public static final String Command_biaoxian_biaoyang = "biaoxianBiaoyang";//表现表扬
    public static final String Command_biaoxian_songhua = "biaoxianSonghua";//表现送花
    public static final String Command_antcoin_notenough = "antcoinNotenough";

    /**
     * command_ppt_check_page holds this same value, so the two constants are interchangeable. A
     * receiver cannot tell which of them a sender used.
     */
    public static final String command_ppt_check = "pptCheckPage";
    public static final String command_teacherLogin = "teacherLogin";
    public static final String BINDSUCCESS = "BindSuccess";
    public static final String UNBINDSUCCESS = "unBindSuccess";
    public static final String UNBINDGUARDIAN = "unbindGuardian";
    public static final String command_push_bracelet_subject = "pushBraceletSubject";
    public static final String command_push_drawboard_image = "pushDrawboardImage";
    public static final String command_need_board_image = "needBoardImage";
    public static final String command_teacherElearningLiveClass = "teacherElearningLiveClass";

    public static final String command_push_image_subject = "pushImageSubject";//图片题目
    public static final String command_receiveRedEnvelopes = "receiveRedEnvelopes";// 接收红包
    public static final String command_localClassFaceEmotionSwitch = "localClassFaceEmotionSwitch";
    public static final String command_pushKickOff = "pushKickOff";
    public static final String command_pushSubject = "pushSubject";
    public static final String command_pushSubjectShowContentUrl = "pushSubjecShowContentUrl";
    public static final String command_pushVideo = "pushVideo";
    public static final String command_pushSubjectContent = "pushSubjectContent";
    public static final String command_pushHandout = "pushHandout";
    public static final String command_bracelet_Answer_Race_Switch = "braceletAnswerRaceSwitch";

    public static final String command_subtitle_login = "subtitle_push_login";
    public static final String command_subtitle_push = "subtitle_push";
    public static final String command_screen_lock = "screen_lock";
    public static final String command_face_emotion_push = "face_emotion_push";

    public static final String command_ppt_check_page = "pptCheckPage";

    /**
     * Delegates to the one-argument constructor with null, which leaves the command unset until
     * setCommand is called.
     */
    public JsonProtocol() {
        this(null);
    }

    /**
     * Goes through setCommand instead of assigning the field directly, so any subclass override of
     * setCommand also runs during construction.
     */
    public JsonProtocol(String command) {
        setCommand(command);
    }

    /**
     * Returns the command as last set, or null if none was given.
     */
    public String getCommand() {
        return command;
    }

    /**
     * Accepts any value, including null or a string that is not among the constants above. No
     * check against the known commands is made here.
     */
    public void setCommand(String command) {
        this.command = command;
    }
}
