package com.cytavel.magiccube.v2.click.report

/** A card's tracking report as the report listener gets it. */
interface IReportAdapter
