#!/usr/bin/env python3
"""Builds src/main/assets/settings: a zip holding settings.xml, the app's SQLite word database.

Defnition holds the Amharic as comma-separated indexes into the character table that Oxapp.java
defines (251 is a space); the table is read from that file. Run from the project root.
"""
import os, re, sqlite3, tempfile, zipfile

TABLE = {}
for index, char in re.findall(r'ethiopicChars\[(\d+)\] = "(.*?)";',
                              open('src/main/java/com/raltetra/engamharicdictionary/Oxapp.java',
                                   encoding='utf-8').read()):
    TABLE.setdefault(char, int(index))

# KeyWord, Amharic, pronunciation (TTS), English definition in DetailsFrag's '|' segments
WORDS = [
    ("about(prep)", "ስለ", "/əˈbaʊt/", "*preposition|=on the subject of*a book about Ethiopia*talk about the weather"),
    ("after(prep)", "በኋላ", "/ˈɑːftə/", "*preposition|=later than something*after lunch|->before"),
    ("again(adv)", "እንደገና", "/əˈɡen/", "*adverb|=once more*say it again"),
    ("air(n)", "አየር", "/eə/", "*noun|=the mixture of gases that we breathe*fresh air|+uncountable"),
    ("animal(n)", "እንስሳ", "/ˈænɪml/", "*noun|=a living creature that is not a plant*wild animals|->beast"),
    ("answer(n)", "መልስ", "/ˈɑːnsə/", "*noun|=something said or written in reply*the right answer|->question"),
    ("apple(n)", "ፖም", "/ˈæpl/", "*noun|=a round fruit with red or green skin*an apple a day"),
    ("arm(n)", "ክንድ", "/ɑːm/", "*noun|=the part of the body from the shoulder to the hand*she broke her arm"),
    ("ask(v)", "ጠየቀ", "/ɑːsk/", "*verb|=to say something in order to get an answer*ask a question|->answer"),
    ("(be)able(adj)", "መቻል", "/ˈeɪbl/", "*adjective|=having the skill or power to do something*be able to swim|+HELP NOTE followed by to and a verb"),
    ("big(adj)", "ትልቅ", "/bɪɡ/", "*adjective|=large in size*a big house|==large|=/=small"),
    ("book(n)", "መጽሐፍ", "/bʊk/", "*noun|=a set of printed pages fixed inside a cover*read a book"),
    ("bread(n)", "ዳቦ", "/bred/", "*noun|=food made of flour, water and yeast, baked*a loaf of bread|+uncountable"),
    ("cat(n)", "ድመት", "/kæt/", "*noun|=a small furry animal kept as a pet*the cat is sleeping"),
    ("child(n)", "ልጅ", "/tʃaɪld/", "*noun|=a young human being*a happy child|+plural: children"),
    ("city(n)", "ከተማ", "/ˈsɪti/", "*noun|=a large and important town*Addis Ababa is a big city"),
    ("coffee(n)", "ቡና", "/ˈkɒfi/", "*noun|=a hot drink made from roasted beans*a cup of coffee|+Ethiopia is the home of coffee"),
    ("come(v)", "መጣ", "/kʌm/", "*verb|=to move towards the speaker*come here|->go"),
    ("country(n)", "ሀገር", "/ˈkʌntri/", "*noun|=an area of land with its own government*a beautiful country"),
    ("day(n)", "ቀን", "/deɪ/", "*noun|=a period of twenty-four hours*seven days a week"),
    ("dog(n)", "ውሻ", "/dɒɡ/", "*noun|=an animal kept as a pet or to guard a place*walk the dog"),
    ("door(n)", "በር", "/dɔː/", "*noun|=a board that opens and closes an entrance*close the door"),
    ("eat(v)", "በላ", "/iːt/", "*verb|=to put food in your mouth and swallow it*eat breakfast"),
    ("eye(n)", "ዓይን", "/aɪ/", "*noun|=the part of the body that you see with*brown eyes"),
    ("father(n)", "አባት", "/ˈfɑːðə/", "*noun|=a male parent*my father is a farmer|->mother"),
    ("friend(n)", "ጓደኛ", "/frend/", "*noun|=a person you know well and like*an old friend"),
    ("go(v)", "ሄደ", "/ɡəʊ/", "*verb|=to move from one place to another*go to school|->come"),
    ("good(adj)", "ጥሩ", "/ɡʊd/", "*adjective|=of a high quality*a good book|=/=bad"),
    ("hand(n)", "እጅ", "/hænd/", "*noun|=the part of the body at the end of the arm*wash your hands"),
    ("heart(n)", "ልብ", "/hɑːt/", "*noun|=the organ that pumps blood through the body*a strong heart"),
    ("horse(n)", "ፈረስ", "/hɔːs/", "*noun|=a large animal that people ride*ride a horse"),
    ("house(n)", "ቤት", "/haʊs/", "*noun|=a building that people live in*a new house|->home"),
    ("language(n)", "ቋንቋ", "/ˈlæŋɡwɪdʒ/", "*noun|=the system of words that people speak or write*Amharic is a language of Ethiopia"),
    ("love(n)", "ፍቅር", "/lʌv/", "*noun|=a strong feeling of liking someone*a mother's love"),
    ("milk(n)", "ወተት", "/mɪlk/", "*noun|=the white liquid that cows and mothers make*a glass of milk|+uncountable"),
    ("money(n)", "ገንዘብ", "/ˈmʌni/", "*noun|=coins and notes used to buy things*save money|+uncountable"),
    ("moon(n)", "ጨረቃ", "/muːn/", "*noun|=the round body that moves around the earth*a full moon"),
    ("mother(n)", "እናት", "/ˈmʌðə/", "*noun|=a female parent*my mother's house|->father"),
    ("name(n)", "ስም", "/neɪm/", "*noun|=the word that someone or something is called*what is your name"),
    ("peace(n)", "ሰላም", "/piːs/", "peace(n)#|*|*noun|+freedom from war and violence|+a time of quiet and calm"),
    ("road(n)", "መንገድ", "/rəʊd/", "*noun|=a hard way for cars and people*cross the road"),
    ("school(n)", "ትምህርት ቤት", "/skuːl/", "*noun|=a place where children learn*go to school|->teacher"),
    ("small(adj)", "ትንሽ", "/smɔːl/", "*adjective|=not large in size*a small room|=/=big"),
    ("sun(n)", "ፀሐይ", "/sʌn/", "*noun|=the star that gives the earth light and heat*the sun is hot"),
    ("teacher(n)", "አስተማሪ", "/ˈtiːtʃə/", "*noun|=a person whose job is teaching*a good teacher|->school"),
    ("time(n)", "ጊዜ", "/taɪm/", "*noun|=what is measured in minutes, hours and days*what time is it"),
    ("tree(n)", "ዛፍ", "/triː/", "*noun|=a tall plant with a wooden trunk*plant a tree"),
    ("water(n)", "ውሃ", "/ˈwɔːtə/", "*noun|=the clear liquid that falls as rain*a glass of water|*IDIOMS|=hold water*the story does not hold water|+uncountable"),
    ("word(n)", "ቃል", "/wɜːd/", "*noun|=a unit of language with a meaning*a new word"),
    ("work(n)", "ሥራ", "/wɜːk/", "*noun|=a job or activity that you do*go to work"),
    ("year(n)", "ዓመት", "/jɪə/", "*noun|=a period of twelve months*next year"),
]


def encode(amharic):
    return ",".join(str(251 if char == " " else TABLE[char]) for char in amharic)


def main():
    folder = tempfile.mkdtemp()
    path = os.path.join(folder, "settings.xml")
    db = sqlite3.connect(path)
    db.executescript("""
        CREATE TABLE android_metadata (locale TEXT);
        INSERT INTO android_metadata VALUES ('en_US');
        CREATE TABLE Dict (_id INTEGER PRIMARY KEY, KeyWord TEXT, Defnition TEXT, TTS TEXT,
            Fav INTEGER DEFAULT 0, EngDefnition TEXT);
        CREATE TABLE Recent (_id INTEGER PRIMARY KEY AUTOINCREMENT, KeyWordId INTEGER,
            KeyWord TEXT, Defnition TEXT, TTS TEXT, Fav INTEGER, EngDefnition TEXT);
    """)
    db.executemany("INSERT INTO Dict (KeyWord, Defnition, TTS, Fav, EngDefnition) VALUES (?, ?, ?, 0, ?)",
                   [(key, encode(amharic), tts, english) for key, amharic, tts, english in WORDS])
    db.commit()
    db.close()
    with zipfile.ZipFile("src/main/assets/settings", "w", zipfile.ZIP_DEFLATED) as archive:
        archive.write(path, "settings.xml")


if __name__ == "__main__":
    main()
