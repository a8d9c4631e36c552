package biz.renteto.myhd.pojo;

/**
 * Reply of versionApp: only "resultado", "true" when the app's version is up to date, which is
 * what QuizAnswer already reads.
 */
public class VersionApp extends QuizAnswer {

}
