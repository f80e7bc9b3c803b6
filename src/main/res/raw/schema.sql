-- The local database: every table the app reads or writes, and the master rows shipped with it.
-- Stage '10' is an active row. Language '0' is the base language; translations are for language 1.
-- Files named here (documents, pictures, training) are served from the server's files folder.

CREATE TABLE crop (crop_id INTEGER PRIMARY KEY, crop_name TEXT, crop_stage TEXT DEFAULT '10');
CREATE TABLE crop_variety (crop_variety_id INTEGER PRIMARY KEY, crop_variety_crop_id INTEGER, crop_variety_name TEXT, crop_variety_area_unit TEXT,
  crop_variety_yield REAL, crop_variety_n TEXT, crop_variety_p TEXT, crop_variety_k TEXT, crop_variety_stage TEXT DEFAULT '10');
CREATE TABLE plot (plot_id INTEGER PRIMARY KEY AUTOINCREMENT, plot_farmer_plot_id TEXT, plot_farmer_id TEXT, plot_name TEXT,
  plot_crop_variety_id INTEGER, plot_area REAL, plot_stage TEXT DEFAULT '10');
-- units_type 10: chemicals and fertilisers, 20: weights.
CREATE TABLE units (units_id INTEGER PRIMARY KEY, units_name TEXT, units_type TEXT, units_stage TEXT DEFAULT '10');
CREATE TABLE picture (picture_id INTEGER PRIMARY KEY AUTOINCREMENT, picture_name TEXT, picture_table TEXT, picture_referance_id INTEGER, picture_stage TEXT DEFAULT '10');

CREATE TABLE disease_type (disease_type_id INTEGER PRIMARY KEY, disease_type_name TEXT, disease_type_stage TEXT DEFAULT '10');
CREATE TABLE disease_part_affected (disease_part_affected_id INTEGER PRIMARY KEY, disease_part_affected_name TEXT, disease_part_affected_stage TEXT DEFAULT '10');
CREATE TABLE pest_disease (pest_disease_id INTEGER PRIMARY KEY, pest_disease_name TEXT, pest_disease_scientific_name TEXT,
  pest_disease_disease_type_id INTEGER, pest_disease_stage TEXT DEFAULT '10');
CREATE TABLE pest_disease_language (pest_disease_language_pest_disease_id INTEGER, pest_disease_language_language_id INTEGER, pest_disease_language_name TEXT);
CREATE TABLE crop_pest_disease (crop_pest_disease_id INTEGER PRIMARY KEY, crop_pest_disease_crop_id INTEGER, crop_pest_disease_pest_disease_id INTEGER,
  crop_pest_disease_symptoms TEXT, crop_pest_disease_preventive_measures TEXT, crop_pest_disease_biological_control TEXT,
  crop_pest_disease_chemical_control TEXT, crop_pest_disease_stage TEXT DEFAULT '10');
CREATE TABLE crop_pest_disease_part (crop_pest_disease_part_crop_pest_disease_id INTEGER, crop_pest_disease_part_disease_part_affected_id INTEGER);

CREATE TABLE active_ingredient (active_ingredient_id INTEGER PRIMARY KEY, active_ingredient_name TEXT, active_ingredient_stage TEXT DEFAULT '10');
CREATE TABLE chemical_brand (chemical_brand_id INTEGER PRIMARY KEY, chemical_brand_name TEXT, chemical_brand_active_ingredient_id INTEGER,
  chemical_brand_stage TEXT DEFAULT '10');
CREATE TABLE chemical_brand_language (chemical_brand_language_chemical_brand_id INTEGER, chemical_brand_language_language_id INTEGER, chemical_brand_language_name TEXT);
CREATE TABLE chemical_brand_pest_disease (chemical_brand_pest_disease_chemical_brand_id INTEGER, chemical_brand_pest_disease_pest_disease_id INTEGER,
  chemical_brand_pest_disease_dosage TEXT);

CREATE TABLE fertiliser (fertiliser_id INTEGER PRIMARY KEY, fertiliser_name TEXT, fertiliser_n TEXT, fertiliser_p TEXT, fertiliser_k TEXT,
  fertiliser_benefits TEXT, fertiliser_stage TEXT DEFAULT '10');
CREATE TABLE fertiliser_language (fertiliser_language_fertiliser_id INTEGER, fertiliser_language_language_id INTEGER, fertiliser_language_name TEXT,
  fertiliser_language_benefits TEXT);
CREATE TABLE fertiliser_doc (fertiliser_doc_id INTEGER PRIMARY KEY, fertiliser_doc_name TEXT, fertiliser_doc_language_id INTEGER, fertiliser_doc_crop_id INTEGER,
  fertiliser_doc_crop_variety_id INTEGER, fertiliser_doc_version INTEGER, fertiliser_doc_stage TEXT DEFAULT '10');

CREATE TABLE package_of_practice (package_of_practice_id INTEGER PRIMARY KEY, package_of_practice_crop_variety_id INTEGER, package_of_practice_name TEXT,
  package_of_practice_from_date TEXT, package_of_practice_to_date TEXT, package_of_practice_detailed_note TEXT, package_of_practice_stage TEXT DEFAULT '10');
CREATE TABLE package_of_practice_doc (package_of_practice_doc_id INTEGER PRIMARY KEY, package_of_practice_doc_crop_variety_id INTEGER,
  package_of_practice_doc_name TEXT, package_of_practice_doc_stage TEXT DEFAULT '10');

-- Diary entries; flag 10 is a row saved on this device.
CREATE TABLE chemical_application (chemical_application_id INTEGER PRIMARY KEY AUTOINCREMENT, chemical_application_farmer_id TEXT,
  chemical_application_plot_id TEXT, chemical_application_date TEXT, chemical_application_pest_disease_id TEXT, chemical_application_pest_disease_others TEXT,
  chemical_application_chemical_brand_id TEXT, chemical_application_chemical_brand_others TEXT, chemical_application_qty TEXT,
  chemical_application_unit_id TEXT, flag TEXT DEFAULT '10');
CREATE TABLE fertiliser_application (fertiliser_application_id INTEGER PRIMARY KEY AUTOINCREMENT, fertiliser_application_farmer_id TEXT,
  fertiliser_application_plot_id TEXT, fertiliser_application_date TEXT, fertiliser_application_fertiliser_id INTEGER,
  fertiliser_application_fertiliser_others TEXT, fertiliser_application_qty TEXT, fertiliser_application_unit_id TEXT, flag TEXT DEFAULT '10');
CREATE TABLE harvest (harvest_id INTEGER PRIMARY KEY AUTOINCREMENT, harvest_farmer_id TEXT, harvest_plot_id TEXT, harvest_date TEXT,
  harvest_crop_id TEXT, flag TEXT DEFAULT '10');
CREATE TABLE irrigation (irrigation_id INTEGER PRIMARY KEY AUTOINCREMENT, irrigation_farmer_id TEXT, irrigation_plot_id TEXT, irrigation_date TEXT,
  flag TEXT DEFAULT '10');
CREATE TABLE photo_capture (photo_capture_id INTEGER PRIMARY KEY AUTOINCREMENT, photo_capture_title TEXT, photo_capture_path TEXT,
  photo_capture_farmer_id TEXT, photo_capture_plot_id TEXT, created_at TEXT, flag INTEGER DEFAULT 10);

CREATE TABLE crop_product (crop_product_id INTEGER PRIMARY KEY, crop_product_crop_id INTEGER, crop_product_name TEXT, crop_product_stage TEXT DEFAULT '10');
CREATE TABLE crop_product_grade (crop_product_grade_id INTEGER PRIMARY KEY, crop_product_grade_crop_product_id INTEGER, crop_product_grade_name TEXT,
  crop_product_grade_stage TEXT DEFAULT '10');
CREATE TABLE offer (offer_id TEXT PRIMARY KEY, offer_farmer_id TEXT, offer_plot_id TEXT, offer_crop_id TEXT, offer_crop_product_id TEXT,
  offer_crop_product_grade_id TEXT, offer_qty REAL, offer_product_unit_id TEXT, offer_price REAL, offer_currency TEXT, offer_price_unit_id TEXT,
  offer_created_date TEXT, offer_date TEXT, flag TEXT DEFAULT '10');
CREATE TABLE offer_counter (offer_counter_id INTEGER PRIMARY KEY AUTOINCREMENT, offer_counter_offer_id TEXT, offer_counter_stage TEXT DEFAULT '10');
CREATE TABLE ads (ads_id INTEGER PRIMARY KEY, ads_type TEXT, ads_picture TEXT, ads_url TEXT, ads_stage TEXT DEFAULT '10');

CREATE TABLE news (news_id INTEGER PRIMARY KEY, news_title TEXT, news_description TEXT, news_doc TEXT, news_video_link TEXT, news_created_date TEXT,
  news_stage TEXT DEFAULT '10');
-- notification_read 10: unread, 20: read.
CREATE TABLE notification (notification_id INTEGER PRIMARY KEY, notification_title TEXT, notification_message TEXT, notification_created_date TEXT,
  notification_read TEXT DEFAULT '10', notification_stage TEXT DEFAULT '10');
CREATE TABLE support (support_id INTEGER PRIMARY KEY, support_farmer_id TEXT, support_date TEXT, support_description TEXT, support_pic_name TEXT,
  support_stage TEXT DEFAULT '10');
CREATE TABLE support_replay (support_replay_id INTEGER PRIMARY KEY, support_replay_support_id INTEGER, support_replay_description TEXT);
-- training_file_type 10: PDF, 20: video, 30: link (the name is the address).
CREATE TABLE training_file (training_file_id INTEGER PRIMARY KEY, training_file_title TEXT, training_file_name TEXT, training_file_preview TEXT,
  training_file_type INTEGER, training_file_stage TEXT DEFAULT '10');

INSERT INTO crop (crop_id, crop_name) VALUES (1, 'Rice'), (2, 'Black pepper');
INSERT INTO crop_variety (crop_variety_id, crop_variety_crop_id, crop_variety_name, crop_variety_area_unit, crop_variety_yield, crop_variety_n, crop_variety_p, crop_variety_k) VALUES
  (1, 1, 'Jaya', 'Acre', 2.4, '80', '40', '40'),
  (2, 1, 'Uma', 'Acre', 2.0, '90', '45', '45'),
  (3, 2, 'Panniyur 1', 'Acre', 0.8, '50', '50', '150');
INSERT INTO units (units_id, units_name, units_type) VALUES
  (1, 'ml', '10'), (2, 'g', '10'), (3, 'L', '10'), (4, 'kg', '10'),
  (5, 'kg', '20'), (6, 'Quintal', '20'), (7, 'Ton', '20');

INSERT INTO disease_type (disease_type_id, disease_type_name) VALUES (1, 'Insect pest'), (2, 'Fungal disease'), (3, 'Bacterial disease');
INSERT INTO disease_part_affected (disease_part_affected_id, disease_part_affected_name) VALUES (1, 'Leaf'), (2, 'Stem'), (3, 'Root'), (4, 'Grain'), (5, 'Berry');
INSERT INTO pest_disease (pest_disease_id, pest_disease_name, pest_disease_scientific_name, pest_disease_disease_type_id) VALUES
  (1, 'Brown planthopper', 'Nilaparvata lugens', 1),
  (2, 'Yellow stem borer', 'Scirpophaga incertulas', 1),
  (3, 'Blast', 'Magnaporthe oryzae', 2),
  (4, 'Bacterial leaf blight', 'Xanthomonas oryzae pv. oryzae', 3),
  (5, 'Foot rot', 'Phytophthora capsici', 2),
  (6, 'Pollu beetle', 'Lanka ramakrishnai', 1);
INSERT INTO pest_disease_language VALUES (1, 1, 'Rầy nâu'), (3, 1, 'Đạo ôn');
INSERT INTO crop_pest_disease (crop_pest_disease_id, crop_pest_disease_crop_id, crop_pest_disease_pest_disease_id, crop_pest_disease_symptoms,
  crop_pest_disease_preventive_measures, crop_pest_disease_biological_control, crop_pest_disease_chemical_control) VALUES
  (1, 1, 1, 'Plants yellow and dry from the base in round patches (hopper burn).', 'Avoid too much nitrogen. Drain the field for 3 to 4 days.',
   'Keep spiders and mirid bugs; do not spray early in the season.', 'Spray buprofezin or imidacloprid at the base of the plants.'),
  (2, 1, 2, 'The central shoot dries (dead heart); panicles turn white and empty (white ear).', 'Cut the stubble low after harvest. Remove egg masses.',
   'Release Trichogramma egg parasitoids.', 'Apply chlorantraniliprole when dead hearts pass 10 %.'),
  (3, 1, 3, 'Spindle-shaped spots with grey centres on the leaves; the neck of the panicle rots.', 'Use resistant varieties and balanced fertiliser.',
   NULL, 'Spray tricyclazole at the first spots and at heading.'),
  (4, 1, 4, 'Leaves turn yellow and dry from the tip along the margins.', 'Use clean seed. Do not flood from infected fields.',
   'null', 'Spray copper oxychloride.'),
  (5, 2, 5, 'Vines wilt; the collar and roots rot and berries drop.', 'Give good drainage. Remove and burn dead vines.',
   'Apply Trichoderma to the basin.', 'Drench the basin with metalaxyl.'),
  (6, 2, 6, 'Berries turn hollow and black.', 'Keep the shade light.', NULL, 'Spray imidacloprid at flowering.');
INSERT INTO crop_pest_disease_part VALUES (1, 2), (1, 1), (2, 2), (2, 4), (3, 1), (3, 4), (4, 1), (5, 3), (5, 2), (6, 5);

INSERT INTO active_ingredient (active_ingredient_id, active_ingredient_name) VALUES
  (1, 'Imidacloprid'), (2, 'Buprofezin'), (3, 'Tricyclazole'), (4, 'Chlorantraniliprole'), (5, 'Copper oxychloride'), (6, 'Metalaxyl');
INSERT INTO chemical_brand (chemical_brand_id, chemical_brand_name, chemical_brand_active_ingredient_id) VALUES
  (1, 'Confidor 17.8 SL', 1), (2, 'Applaud 25 SC', 2), (3, 'Beam 75 WP', 3), (4, 'Coragen 18.5 SC', 4), (5, 'Blitox 50 WP', 5), (6, 'Ridomil 35 SD', 6);
INSERT INTO chemical_brand_language VALUES (1, 1, 'Confidor 17.8 SL (VN)');
INSERT INTO chemical_brand_pest_disease VALUES
  (1, 1, '0.3 ml/L'), (2, 1, '1.6 ml/L'), (4, 2, '0.3 ml/L'), (3, 3, '0.6 g/L'), (5, 4, '2.5 g/L'), (5, 5, '3 g/L'), (6, 5, '2 g/L'), (1, 6, '0.3 ml/L');

INSERT INTO fertiliser (fertiliser_id, fertiliser_name, fertiliser_n, fertiliser_p, fertiliser_k, fertiliser_benefits) VALUES
  (1, 'Urea', '46', '0', '0', 'Nitrogen for leaf and tiller growth.'),
  (2, 'DAP', '18', '46', '0', 'Phosphorus for roots; give it at planting.'),
  (3, 'Muriate of potash', '0', '0', '60', 'Potassium for grain filling and stronger stems.'),
  (4, 'NPK 15:15:15', '15', '15', '15', 'A balanced basal dose.');
INSERT INTO fertiliser_language VALUES (1, 1, 'Phân urê', 'Đạm cho lá và chồi.');
INSERT INTO fertiliser_doc (fertiliser_doc_id, fertiliser_doc_name, fertiliser_doc_language_id, fertiliser_doc_crop_id, fertiliser_doc_crop_variety_id, fertiliser_doc_version) VALUES
  (1, 'fertiliser_rice_jaya.pdf', 0, 1, 1, 1),
  (2, 'fertiliser_rice_uma.pdf', 0, 1, 2, 1);

INSERT INTO package_of_practice (package_of_practice_id, package_of_practice_crop_variety_id, package_of_practice_name, package_of_practice_from_date,
  package_of_practice_to_date, package_of_practice_detailed_note) VALUES
  (1, 1, 'Land preparation', '2024-05-15', '2024-06-05', 'Plough twice and level the field. Mix 5 t of farmyard manure per acre.'),
  (2, 1, 'Nursery', '2024-06-01', '2024-06-25', 'Sow 25 kg of treated seed per acre on raised beds.'),
  (3, 1, 'Transplanting', '2024-06-25', '2024-07-10', 'Plant 2 to 3 seedlings per hill at 20 x 15 cm. Give DAP as the basal dose.'),
  (4, 1, 'Top dressing', '2024-07-20', '2024-08-10', 'Give half of the urea at tillering and the rest at panicle initiation.'),
  (5, 1, 'Pest watch', '2024-01-01', '2024-12-31', 'Check the field every week for planthoppers, stem borer and blast.'),
  (6, 1, 'Harvest', '2024-10-15', '2024-11-10', 'Harvest when 80 % of the grains are straw coloured. Dry the grain to 14 % moisture.'),
  (7, 2, 'Nursery', '2024-05-20', '2024-06-15', 'Sow 30 kg of seed per acre.'),
  (8, 3, 'Planting', '2024-06-01', '2024-07-15', 'Plant rooted cuttings at the base of the standards at the onset of the monsoon.');
INSERT INTO package_of_practice_doc (package_of_practice_doc_id, package_of_practice_doc_crop_variety_id, package_of_practice_doc_name) VALUES
  (1, 1, 'pop_rice_jaya.pdf');

INSERT INTO crop_product (crop_product_id, crop_product_crop_id, crop_product_name) VALUES (1, 1, 'Paddy'), (2, 1, 'Rice bran'), (3, 2, 'Black pepper');
INSERT INTO crop_product_grade (crop_product_grade_id, crop_product_grade_crop_product_id, crop_product_grade_name) VALUES
  (1, 1, 'Grade A'), (2, 1, 'Grade B'), (3, 2, 'Standard'), (4, 3, 'Bold'), (5, 3, 'Garbled');
INSERT INTO ads (ads_id, ads_type, ads_picture, ads_url) VALUES
  (1, 'buy_sell', 'ad_seeds.png', 'https://www.example.org/seeds'),
  (2, 'buy_sell', 'ad_sprayer.png', 'https://www.example.org/sprayers');

INSERT INTO news (news_id, news_title, news_description, news_doc, news_video_link, news_created_date) VALUES
  (1, 'Monsoon advisory', 'The monsoon is expected in the first week of June. Finish land preparation and keep the nursery beds ready.', 'news_monsoon_advisory.pdf', NULL, '2024-05-25'),
  (2, 'New rice variety released', 'A short-duration variety tolerant to blast is now available from the seed centres.', NULL, 'https://www.example.org/videos/new-rice-variety', '2024-06-02'),
  (3, 'Paddy procurement opens', 'Procurement centres open from 1 November at the support price.', NULL, NULL, '2024-10-20');
INSERT INTO notification (notification_id, notification_title, notification_message, notification_created_date, notification_read) VALUES
  (1, 'Blast alert', 'Humid weather favours blast this week. Check your rice fields.', '2024-07-12', '10'),
  (2, 'Training on Saturday', 'A field school on pest scouting is held at the village office at 10 am.', '2024-07-10', '10'),
  (3, 'Welcome', 'Welcome to the farmers app.', '2024-06-01', '20');

INSERT INTO support (support_id, support_farmer_id, support_date, support_description, support_pic_name) VALUES
  (1, '1', '2024-07-01', 'Leaves of my rice plants turn yellow from the tip. What should I do?', NULL),
  (2, '1', '2024-07-08', 'When should I give the second dose of urea?', NULL);
INSERT INTO support_replay (support_replay_id, support_replay_support_id, support_replay_description) VALUES
  (1, 1, 'It looks like bacterial leaf blight. Drain the field and spray copper oxychloride 2.5 g per litre.');

INSERT INTO training_file (training_file_id, training_file_title, training_file_name, training_file_preview, training_file_type) VALUES
  (1, 'Rice cultivation guide', 'training_rice_guide.pdf', 'training_rice_guide.png', 10),
  (2, 'Pest scouting in rice', 'training_pest_scouting.mp4', NULL, 20),
  (3, 'Fertiliser calculator', 'https://www.example.org/fertiliser-calculator', NULL, 30);

-- Pictures, by the table and id of the row they show; every picture file named in this file is listed here.
INSERT INTO picture (picture_name, picture_table, picture_referance_id) VALUES
  ('pd_planthopper_1.png', 'crop_pest_disease', 1),
  ('pd_planthopper_2.png', 'crop_pest_disease', 1),
  ('pd_stem_borer.png', 'crop_pest_disease', 2),
  ('pd_blast.png', 'crop_pest_disease', 3),
  ('pd_foot_rot.png', 'crop_pest_disease', 5),
  ('pop_land_preparation.png', 'package_of_practice', 1),
  ('pop_transplanting.png', 'package_of_practice', 3),
  ('news_monsoon.png', 'news', 1),
  ('notification_blast.png', 'notification', 1),
  ('ad_seeds.png', 'ads', 1),
  ('ad_sprayer.png', 'ads', 2),
  ('training_rice_guide.png', 'training_file', 1);
