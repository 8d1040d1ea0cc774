/*
 * Wraps a single evaluation difficulty value: 0 is easy and 1 is normal, as defined in
 * MineStdSettings.EvaluationDifficulty.
 */
package com.ixvimex.modulel_mine.bean

data class EvaluationDifficultyParam(val evaDegree: Int)
