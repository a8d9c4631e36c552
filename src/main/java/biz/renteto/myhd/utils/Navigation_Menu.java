package biz.renteto.myhd.utils;

/** Type of FlexLocationActivity's navigation_menu field, which that screen never assigns or reads. */
public class Navigation_Menu {
}
