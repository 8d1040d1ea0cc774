/*
 * Pairs each album colour variant with a rotating sticker drawable and a placeholder drawable,
 * both referenced by resource id.
 */
package com.evrinix.module_video.util

import com.evrinix.module_video.R

/**
 * Six constants share three stickers: the RED entries use the car, the PURPLE entries the star and
 * the BLUE entries the chick, while each entry has its own placeholder.
 */
enum class AlbumAndSticker(val sticker: Int, val placeholder: Int) {
    RED1(R.drawable.study_listening_playing_rotation_car, R.drawable.study_listening_album_placeholder_red1),
    RED2(R.drawable.study_listening_playing_rotation_car, R.drawable.study_listening_album_placeholder_red2),
    PURPLE1(R.drawable.study_listening_playing_rotation_star, R.drawable.study_listening_album_placeholder_purple1),
    PURPLE2(R.drawable.study_listening_playing_rotation_star, R.drawable.study_listening_album_placeholder_purple2),
    BLUE1(R.drawable.study_listening_playing_rotation_chick, R.drawable.study_listening_album_placeholder_blue1),
    BLUE2(R.drawable.study_listening_playing_rotation_chick, R.drawable.study_listening_album_placeholder_blue2),
}
